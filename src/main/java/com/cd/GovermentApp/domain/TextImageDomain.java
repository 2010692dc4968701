package com.cd.GovermentApp.domain;

/**
 * A grid cell: a text with the url of its icon.
 */
public class TextImageDomain {
    private String text;
    private String iconUrl;

    /**
     * Not a DomainObject, so JSONParser cannot fill it. It is built only through this constructor.
     */
    public TextImageDomain(String text, String iconUrl) {
        this.text = text;
        this.iconUrl = iconUrl;
    }

    public String getText() {
        return text;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
