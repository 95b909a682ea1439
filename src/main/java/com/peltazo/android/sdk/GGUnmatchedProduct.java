package com.peltazo.android.sdk;

/**
 * This class represents the search results returned when a requested product
 * UPC is not in PeltaZo's database. It contains the image for the desired
 * product.
 *
 */
public class GGUnmatchedProduct extends GGProduct{

    /**
     * This field hides GGProduct.imageUrl. The setter below writes only here, so the parent's
     * field stays null.
     */
    String imageUrl;

    /**
     * Constructor is only callable from within package and subclasses
     * @param name - The product's name
     * @param id   - The product's id
     */
    protected GGUnmatchedProduct(String name, int id)  {
        super(name, id);
    }

    @Override
    protected void setImageUrl(String imageUrl) {
        this.imageUrl =  imageUrl;
    }

    /**
     * Returns the image URL
     */
    @Override
    public String getLargeImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the same image URL as the large image
     */
    @Override
    public String getThumbnailImageUrl() {
        return imageUrl;
    }

}
