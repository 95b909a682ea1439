package com.peltazo.android.sdk;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/*
    This interface represents all features that the PeltaZo SDK should support.
    It is implemented by PeltaZo.java.
 */
public interface PeltaZoSDK {
    /**
     * Calling this method will return a collection of top level
     * categories.
     * @throws IOException 
     */
    public List<GGCategory> getTopLevelCategories()throws IOException;

    /**
     * Calling this method will return a specific category (by id) along
     * with any child categories (if any).
     * @param categoryId
     * @throws IOException 
     */
    public GGCategory getCategory(int categoryId)throws IOException;

    /**
     * Calling this method will return a set of products that matches the
     * specified product group params. This could be a set of default
     * products that PeltaZo uses if there is no specification.
     * @param params
     * @throws IOException 
     */
    public List<GGProduct> getProducts(GGProductGroupParams params)throws IOException;

    /**
     * Calling this method will return a specific product with
     * whatever parts of it are specified by the product params.
     * @param params
     * @throws IOException 
     */
    public GGProduct getProduct(int productId,GGProductParams params)throws IOException;

    /**
     * Returns the products (if any) that match the given
     * categoryId, excluding the product itself.
     * <p/>
     * Note: Internally, relies on getProducts.
     * @param productId  - Id of the parent product
     * @param categoryId - Id of the category to look for alternatives within
     * @param params     - GGProductGroupParams to use
     * @throws IOException 
     */
    public List<GGProduct> getAlternatives(int productId, int categoryId, GGProductGroupParams params)throws IOException;

    /**
     * Calling this method will return a set of products, brands
     * and industries that matches the specified filter.
     * @param filter
     * @throws IOException 
     */
    public Map<GGEntityType, List<? extends GGObject>> quickSearch(String filter)throws IOException;

    /**
     * Calling this method will return a collection of products
     * that matches a specified filter.
     * This is a condensed version of:
     *    GGProductGroupParams params = new GGProductGroupParams();
     *    params.setFilter(filter);
     *    return getProducts(params);
     * @param filter
     * @throws IOException 
     */
    public List<GGProduct> fullSearch(String filter)throws IOException;

    /**
     * This method accesses the PeltaZo API by searching on 'upc'
     * (universal product code).
     * The response will have the product's image if it is not listed in PeltaZo. 
     * @param upc A 'universal product code'.
     * @throws IOException 
     */
    public GGProduct upcSearch(String upc) throws IOException;

}
