/*
 * Holds the descriptive data of one chemical compound as mutable fields with getters and setters.
 * It covers names, the formula in several renderings, registry and database identifiers, structure
 * strings, flags for available 2D and 3D depictions, and free-text synonyms, elements and tags.
 * Two separate identifiers coexist: matterId, a UUID fixed at construction, and id, a Long that
 * stays null until setId is called. All fields except inchiKey are package-private, so code in the
 * same package may set them directly.
 */
package com.sydario.android.chemistry;

import java.util.UUID;

public class Matter {
	Long id;
	UUID matterId;
	String name;
	Float weight;
	String formula;
	String formulaXML;
	String formulaSlashed;
	String matterClass;
	String trivialName;
	String aggregateState;
	String mForm;
	String cas;
	String pccid;
	boolean has2d;
	boolean has3d;
	String inchi;
	private String inchiKey;
	String smiles;
	String synonyms;
	String formula_molecular;
	String elementsList;
	String tags;
	
	public Matter() {
		// Generates a random UUID, so each Matter built this way gets its own matterId; the UUID
		// constructor keeps an existing identity.
		this(UUID.randomUUID());
	}
	public Matter(UUID id) {
		matterId = id;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormula() {
		return formula;
	}
	public String getFormulaXML() {
		// Falls back to the plain formula only when formulaXML is null; an empty string is
		// returned as is.
		return formulaXML==null?formula:formulaXML;
	}
	public void setFormulaXML(String formulaXML) {
		this.formulaXML = formulaXML;
	}
	public void setFormula(String formula) {
		this.formula = formula;
	}
	public UUID getMatterId() {
		return matterId;
	}

	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}
	public String getMatterClass() {
		return matterClass;
	}
	public void setMatterClass(String matterClass) {
		this.matterClass = matterClass;
	}

	public String getTrivialName() {
		return trivialName;
	}

	public void setTrivialName(String trivialName) {
		this.trivialName = trivialName;
	}
	
	public String getAggregateState() {
		return aggregateState;
	}
	public void setAggregateState(String aggregateState) {
		this.aggregateState = aggregateState;
	}
	public String getForm() {
		return mForm;
	}
	public void setForm(String form) {
		this.mForm = form;
	}
	/**
	 * Returns the stored String typed as CharSequence.
	 */
	public CharSequence getFormulaSlashed() {
		return formulaSlashed;
	}
	public void setFormulaSlashed(String formulaSlashed) {
		this.formulaSlashed = formulaSlashed;
	}
	public String getCas() {
		return cas;
	}
	public void setCas(String cas) {
		this.cas = cas;
	}

	/**
	 * Returns matter's id in PubChem database.
	 * @return Pubchem compound id as string.
	 * */
	public String getPCCID() {
		return pccid;
	}
	/**
	 * Sets matter's id in PubChem database.
	 * @param pccid Pubchem compound id.
	 * */
	public void setPCCID(String pccid) {
		this.pccid = pccid;
	}
	
	public boolean isHas2d() {
		return has2d;
	}
	public void setHas2d(boolean has2d) {
		this.has2d = has2d;
	}
	public boolean isHas3d() {
		return has3d;
	}
	public void setHas3d(boolean has3d) {
		this.has3d = has3d;
	}
	public String getSynonyms() {
		return synonyms;
	}
	public void setSynonyms(String synonyms) {
		this.synonyms = synonyms;
	}
	public String getInchi() {
		return inchi;
	}
	public void setInchi(String inchi) {
		this.inchi = inchi;
	}
	public String getSmiles() {
		return smiles;
	}
	public void setSmiles(String smiles) {
		this.smiles = smiles;
	}
	public String getFormula_molecular() {
		return formula_molecular;
	}
	/**
	 * Named setFormulaMolecular while the getter is getFormula_molecular; both use the same field.
	 */
	public void setFormulaMolecular(String formula_molecular) {
		this.formula_molecular = formula_molecular;
	}
	public String getElementsList() {
		return elementsList;
	}
	public void setElementsList(String elementsList) {
		this.elementsList = elementsList;
	}
	public void setInchiKey(String inchikey) {
		this.inchiKey = inchikey;
	}
	public String getInchiKey() {
		return inchiKey;
	}
	/**
	 * The class has no setter for tags, so this returns null unless code in the package assigns
	 * the field.
	 */
	public String getTagsList() {
		return tags;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}

}
