/*
 * Runs one class tree through two classifier classes of the same name, one in this package and one
 * in the classifiers package. It checks how each turns a dotted code into a class name. A code
 * starts with the root 0 and then has one class id per level.
 */
package com.sydario.android.chemistry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MattersClassifierTest {
    /**
     * Inorganic (1) holds Oxides (3), which holds Basic (7); Organic (2) has no children.
     */
    private static InputStream classes() {
        return new ByteArrayInputStream(("<classes><mclass id=\"1\" mName=\"Inorganic\"><mclass id=\"3\" mName=\"Oxides\">"
                + "<mclass id=\"7\" mName=\"Basic\"/></mclass></mclass><mclass id=\"2\" mName=\"Organic\"/></classes>").getBytes());
    }

    @Test
    public void bothCopiesNameAClassByItsDottedCode() {
        MattersClassifier classifier = MattersClassifier.getInstance();
        classifier.initFromXMLStream(classes());
        // With the flag false only the top class is named; with true, the name of every level is
        // joined with the separator.
        assertEquals("Inorganic", classifier.getClassName("0.1.3.7", false, " / "));
        assertEquals("Inorganic / Oxides / Basic", classifier.getClassName("0.1.3.7", true, " / "));
        assertEquals("Organic", classifier.getClassName("0.2", true, " / "));
        // Id 9 is not under Inorganic, so the walk stops there and keeps only the names found so
        // far.
        assertEquals("Inorganic", classifier.getClassName("0.1.9.7", true, " / "));
        // Here children are looked up by class id: get(1) and get(3) are ids, not positions, and a
        // node's code stops at its own level.
        assertEquals("0.1.3", classifier.mClassifierRootNode.mNodes.get(1).mNodes.get(3).mClassifierCode);

        classifiers.MattersClassifier copy = classifiers.MattersClassifier.getInstance();
        copy.initFromXMLStream(classes());
        assertEquals("Inorganic", copy.getClassName("0.1.3.7", false, "/"));
        assertEquals("Inorganic/Oxides/Basic", copy.getClassName("0.1.3.7", true, "/"));
        assertEquals("Inorganic", copy.getClassName("0.1.9.7", true, "/"));
        // In the copy, getNodesList reaches the children by position, Oxides and then Basic, whose
        // code is the full 0.1.3.7.
        assertEquals("0.1.3.7", copy.mClassifierRootNode.mNodes.get(1).getNodesList().get(0).getNodesList().get(0).mClassifierCode);
    }

    @Test
    public void codesSplitIntoDepthAndIdsWithZeroPastTheEnd() {
        // Depth counts the parts including the root 0; ids are read by zero-based position, and a
        // position past the end gives 0.
        assertEquals(4, MattersClassifier.getClassifierDepth("0.1.3.7"));
        assertEquals(3, MattersClassifier.getClassIdAtDepth("0.1.3.7", 2));
        assertEquals(0, MattersClassifier.getClassIdAtDepth("0.1", 5));
        assertEquals(4, classifiers.MattersClassifier.getClassifierDepth("0.1.3.7"));
        assertEquals(7, classifiers.MattersClassifier.getClassIdAtDepth("0.1.3.7", 3));
        assertEquals(0, classifiers.MattersClassifier.getClassIdAtDepth("0.1", 2));
    }
}
