/*
 * Formula entry for a single element, carrying the matched ChemicalElement plus a valence and
 * whether it was marked.
 */
package com.sydario.android.chemistry.parser;

public class ElementEntry extends FormulaEntry {
    private ChemicalElement element;
    /**
     * A valence of 0 with no mark is the default until the entry is set up otherwise.
     */
    private Integer     valence   = 0;
    private Boolean     isValenceMarked = false;

    public ElementEntry (String symbol){
        super(symbol);
    }

    public ChemicalElement getElement() {
        return element;
    }

    /**
     * The displayed text is replaced with the element's own symbol, while rawText keeps the
     * original input. The element must not be null.
     */
    public void setElement(ChemicalElement element) {
        this.element = element;
        text = element.mSymbol;
    }

    public Integer getValence() {
        return valence;
    }

    public void setValence(Integer valence) {
        this.valence = valence;
    }

    public Boolean getIsValenceMarked() {
        return isValenceMarked;
    }

    public void setIsValenceMarked(Boolean valenceMarked) {
        isValenceMarked = valenceMarked;
    }
}
