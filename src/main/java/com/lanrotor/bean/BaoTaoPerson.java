/*
 * Bundles eight String values describing a package, including its premium and tax totals. They are
 * set together in the constructor and exposed by getter/setter pairs. Nothing is parsed: amounts
 * stay text and the quotation list is a single String.
 */
package com.lanrotor.bean;

public class BaoTaoPerson {
	 private String package_name;  
	 private String description;  
	 private String package_no;  
	 /**
	  * The premium and tax totals are plain text, and no sum of them is computed here.
	  */
	 private String jqSumPremium;  
	 private String platform_code;  
	 private String sumTax;  
	 private String sumPremium;  
	 /**
	  * One String rather than a collection, so whoever reads it must parse out any entries inside
	  * it.
	  */
	 private String quotationList;  

	/**
	 * The argument order matches the field order. Every parameter is a String, so swapping two
	 * still compiles, and callers must follow this order exactly.
	 */
	public BaoTaoPerson(String package_name, String description, String package_no, String jqSumPremium, String platform_code, String sumTax, String sumPremium, String quotationList) {
		super();
		this.package_name = package_name;
		this.description = description;
		this.package_no = package_no;
		this.jqSumPremium = jqSumPremium;
		this.platform_code = platform_code;
		this.sumTax = sumTax;
		this.sumPremium = sumPremium;
		this.quotationList = quotationList;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPackage_no() {
		return package_no;
	}

	public void setPackage_no(String package_no) {
		this.package_no = package_no;
	}

	public String getJqSumPremium() {
		return jqSumPremium;
	}

	public void setJqSumPremium(String jqSumPremium) {
		this.jqSumPremium = jqSumPremium;
	}

	public String getPlatform_code() {
		return platform_code;
	}

	public void setPlatform_code(String platform_code) {
		this.platform_code = platform_code;
	}

	public String getSumTax() {
		return sumTax;
	}

	public void setSumTax(String sumTax) {
		this.sumTax = sumTax;
	}

	public String getSumPremium() {
		return sumPremium;
	}

	public void setSumPremium(String sumPremium) {
		this.sumPremium = sumPremium;
	}

	public String getQuotationList() {
		return quotationList;
	}

	public void setQuotationList(String quotationList) {
		this.quotationList = quotationList;
	}

}
