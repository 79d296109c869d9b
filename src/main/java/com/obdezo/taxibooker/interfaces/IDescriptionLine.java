package com.obdezo.taxibooker.interfaces;

/**
 * One row of a searchable list (a suburb, for example): its id, a description and extra lines.
 */
public interface IDescriptionLine {
	public int id();
	public void setName(String value);
	public String description();
	public String suburbDetails();
	public String descriptionEx();
}
