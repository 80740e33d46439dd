/*
 * Immutable pair of a language and a country, set once in the constructor and only read
 * afterwards.
 */
package model;

/**
 * A supported language and country.
 */
public class LocaleItem {

    private final String language;
    private final String country;

    public LocaleItem(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }
}
