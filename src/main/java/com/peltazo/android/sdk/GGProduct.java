package com.peltazo.android.sdk;

import java.util.List;

/**
 * Product entity filled in through the protected setters. Each field stays at its default (0 or
 * null) until its setter is called. The getters hand back the stored lists themselves, so callers
 * share them with this object.
 */
public class GGProduct extends GGObject {

    private int recommendedCount;
    private int avoidedCount;
    private List<GGIngredient> ingredients;
    private List<GGBrand> brands;
    private List<GGCompany> companies;
    private List<GGCategory> categories;
    private List<GGProduct> alternatives;
    private String imageUrl;
    /**
     * Only setBtr assigns this field, so getBtr returns null until it has been called.
     */
    private GGBtrSet btr;

    /**
     * Constructor; only callable from within package and subclasses
     * @param name
     * @param id
     */
    protected GGProduct(String name, int id) {
        super(name, id);
    }

    protected void setRecommendedCount(int recommendedCount) {
        this.recommendedCount = recommendedCount;
    }

    protected void setAvoidedCount(int avoidedCount) {
        this.avoidedCount = avoidedCount;
    }

    protected void setIngredients(List<GGIngredient> ingredients) {
        this.ingredients = ingredients;
    }

    protected void setBrands(List<GGBrand> brands) {
        this.brands = brands;
    }

    protected void setCompanies(List<GGCompany> companies) {
        this.companies = companies;
    }

    protected void setCategories(List<GGCategory> categories) {
        this.categories = categories;
    }

    protected void setAlternatives(List<GGProduct> alternatives) {
        this.alternatives = alternatives;
    }

    protected void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    protected void setBtr(GGBtrSet btr) {
        this.btr = btr;
    }

    public GGBtrSet getBtr() {
        return btr;
    }

    /**
     * Returns the recommended count for this product
     */
    public int getRecommendedCount() {
        return recommendedCount;
    }

    /**
     * Returns the number of avoid ratings for this product
     */
    public int getAvoidedCount() {
        return avoidedCount;
    }

    /**
     * Returns this product's ingredients
     */
    public List<GGIngredient> getIngredients() {
        return ingredients;
    }

    /**
     * Returns this product's brands
     */
    public List<GGBrand> getBrands() {
        return brands;
    }

    /**
     * Returns this product's companies
     */
    public List<GGCompany> getCompanies() {
        return companies;
    }

    /**
     * Returns this product's categories
     */
    public List<GGCategory> getCategories() {
        return categories;
    }

    /**
     * Returns the list of alternative products that this product has (if any)
     */
    public List<GGProduct> getAlternatives() {
        return alternatives;
    }

    /**
     * Returns the image URL at the 'large size'
     */
    public String getLargeImageUrl(){
        return imageUrl;
    }

    /**
     * Returns the image URL at the 'thumbnail size'
     */
    public String getThumbnailImageUrl(){
        // Guards the replace call below, which would throw NullPointerException on a null URL.
        if(imageUrl == null){
            return null;
        }
        // The thumbnail URL is derived by replacing every "large" with "small". For example,
        // ".../large/p.jpg" becomes ".../small/p.jpg". A URL containing no "large" comes back
        // unchanged.
        return imageUrl.replace("large", "small");
    }

}
