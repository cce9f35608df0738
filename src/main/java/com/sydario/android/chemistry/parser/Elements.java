/*
 * Holds the element table loaded from a raw XML resource with SAX. Each item becomes a
 * ChemicalElement stored in two static maps, keyed by atomic number and by symbol, in file order.
 * getInstanceInitiated sets the context and parses; lookups throw EChemicalElementNotFound on a
 * miss. calculateMolM sums weight times count over a composition.
 */
package com.sydario.android.chemistry.parser;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.sydario.android.chemistry.R;
import com.sydario.android.chemistry.helpers.NumbersHelpers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Elements {
    /**
     * Created eagerly, and nothing here sets it to null.
     */
    private static Elements instance = new Elements();
    private Context ctx;

    public void setCtx(Context context){
        ctx = context;
    }
    /**
     * Static, so every instance and call shares them. Re-parsing replaces entries under the same
     * keys instead of adding duplicates.
     */
    private static Map<Integer, ChemicalElement> elementsIDs = new LinkedHashMap<Integer, ChemicalElement>();
    private static Map<CharSequence, ChemicalElement> elementsSymbols = new LinkedHashMap<CharSequence, ChemicalElement>();
    private static boolean isInitiated = false;

    /**
     * Symbols missing from the table are skipped. For example, {C=1, O=2} gives weight(C) + 2 *
     * weight(O).
     */
    public Float calculateMolM(Map<String, Integer> composition) {
        Float mol_m = 0f;
        for (String symbol : composition.keySet()) {
            if (findSymbol(symbol)) {
                try {
                    mol_m += getBySymbol(symbol).mWeight*composition.get(symbol);
                } catch (EChemicalElementNotFound eChemicalElementNotFound) {
                    eChemicalElementNotFound.printStackTrace();
                }
            }
        }
        return mol_m;
    }

    /**
     * A checked Throwable. The constructor only logs the message under "PoChem" and does not pass
     * it to Throwable, so getMessage() is null.
     */
    public class EChemicalElementNotFound extends Throwable {
        public EChemicalElementNotFound(String error){
            Log.e("PoChem", error);
        }
    }

    /**
     * ctx must be set first. Parse and I/O errors are printed and isInitiated stays unchanged, and
     * the stream is closed in every case.
     */
    public void inflateElements(){
        InputStream el_is = null;
        try {
            el_is = ctx.getResources().openRawResource(R.raw.elements);

            DefaultHandler handler = new DefaultHandler(){

                @Override
                public void startElement(String uri, String localName,String qName,
                                         Attributes attributes) throws SAXException {

                    if (qName.equalsIgnoreCase("item")) {
                        ChemicalElement ce = new ChemicalElement();
                        try {
                            // A missing or non-numeric z lands in the catch, which leaves number 0
                            // and skips the remaining attributes. The element is still stored
                            // under key 0.
                            ce.mNumber = Integer.valueOf(attributes.getValue("", "z"));
                            ce.mSymbol = attributes.getValue("", "symbol");
                            ce.mName = attributes.getValue("", "name");
                            ce.mOriginName = attributes.getValue("", "o_name");
                            ce.mOriginLang = attributes.getValue("", "o_lang");
                            ce.mWeight = NumbersHelpers.StrToFloatOrZero(attributes.getValue("", "weight"));
                            ce.mCategory = attributes.getValue("", "category");
                            ce.mGSC = attributes.getValue("", "gsc");

                            // The radioactive attribute is expected on every item; only "1", in
                            // any case, marks the element radioactive.
                            ce.mIsRadioactive = attributes.getValue("", "radioactive").equalsIgnoreCase("1");

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        // A later item with the same number or symbol replaces the earlier one.
                        elementsIDs.put(ce.mNumber, ce);
                        elementsSymbols.put(ce.mSymbol, ce);
                    }
                }
            };
            Xml.parse(el_is, Xml.Encoding.UTF_8, handler);
            // Set only after the whole document parses without an exception.
            isInitiated = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            if (el_is != null)
                try {
                    el_is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    private Elements(){
    }

    public static Elements getInstance(){
        return instance;
    }

    /**
     * Every call sets the context and parses the resource again.
     */
    public static Elements getInstanceInitiated(Context context){
        if (instance == null) {
            instance = new Elements();
        }

        instance.setCtx(context);
        instance.inflateElements();

        return instance;
    }

    /**
     * Returns a new list in file order, so changing it leaves the map untouched.
     */
    public List<Integer> getNumbersList(){
        return new ArrayList<>(elementsIDs.keySet());
    }

    public boolean findSymbol (String symbol){
        return elementsSymbols.containsKey(symbol);
    }

    public boolean findNumber (Integer number){
        return elementsIDs.containsKey(number);
    }

    public ChemicalElement getByNumber(Integer number) throws EChemicalElementNotFound {
        ChemicalElement result = null;
        if (!findNumber(number)) {
            throw new EChemicalElementNotFound("ChemicalElement with mNumber " + number + " was not found.");
        } else {
            result = elementsIDs.get(number);
        }
        return result;
    }

    public ChemicalElement getBySymbol(String symbol) throws EChemicalElementNotFound {
        ChemicalElement result = null;
        if (!findSymbol(symbol)){
            throw new EChemicalElementNotFound("ChemicalElement with mSymbol " + symbol + " was not found.");
        } else {
            result = elementsSymbols.get(symbol);
        }
        return result;
    }

    public static boolean isInitiated() {
        return isInitiated;
    }
}
