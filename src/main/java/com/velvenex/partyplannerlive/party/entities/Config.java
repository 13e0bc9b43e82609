/*
 * Carries app settings as private fields with plain getters and setters, on top of whatever
 * ModelObject supplies; no method here validates or combines values.
 */
package com.velvenex.partyplannerlive.party.entities;

public class Config extends ModelObject {

    private Long promoCutoff;

    public Long getPromoCutoff() {
        return promoCutoff;
    }

    public void setPromoCutoff(Long promoCutoff) {
        this.promoCutoff = promoCutoff;
    }

    /**
     * Primitive int, so an unset value reads as 0, whereas the boxed promoCutoff reads as null.
     */
    private int appointmentDaysAhead;

    public int getAppointmentDaysAhead() {
        return appointmentDaysAhead;
    }

    public void setAppointmentDaysAhead(int appointmentDaysAhead) {
        this.appointmentDaysAhead = appointmentDaysAhead;
    }

    /**
     * Holds the Type and Style references directly; the setters store the passed object without
     * copying it.
     */
    private Type defaultPartyType;
    public Type getDefaultPartyType() {
        return defaultPartyType;
    }

    public void setDefaultPartyType(Type defaultPartyType) {
        this.defaultPartyType = defaultPartyType;
    }

    private Style defaultStyle;

    public Style getDefaultStyle() {
        return defaultStyle;
    }

    public void setDefaultStyle(Style defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    private String eviteUrl;

    public String getEviteUrl() {
        return eviteUrl;
    }

    public void setEviteUrl(String eviteUrl) {
        this.eviteUrl = eviteUrl;
    }

    private String faqUrl;

    public String getFaqUrl() {
        return faqUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }

    /**
     * Kept beside faqUrl as a separate value; getFaqUrlEs does not fall back to faqUrl when this
     * is null.
     */
    private String faqUrlEs;

    public String getFaqUrlEs() {
        return faqUrlEs;
    }

    public void setFaqUrlEs(String faqUrlEs) {
        this.faqUrlEs = faqUrlEs;
    }
}
