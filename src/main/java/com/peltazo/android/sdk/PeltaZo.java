package com.peltazo.android.sdk;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
    Requests are made through the ServerUtilities class. PeltaZo is a singleton, obtained via
    PeltaZo.getInstance(apiKey).
 */

public class PeltaZo implements PeltaZoSDK {

    private static final String TAG = "PeltaZo SDK";
    /**
     * While this is true, every raw JSON response is written to the verbose log.
     */
    protected static final boolean DEBUG = true;
    private static PeltaZo instance = null;
    private String apiKey;

    /*
     * Construction of PeltaZo SDK
     */
    private PeltaZo(String apiKey) {
        // The null key is rejected only here, when the singleton is first built.
        if (apiKey == null)
            throw new IllegalArgumentException("User must specify a PeltaZo API key");

        this.apiKey  = apiKey;
    }

    /*
     * Call this method to access the singleton
     */
    public static PeltaZo getInstance(String apiKey) {
        // The first call constructs the instance. Every later call overwrites the stored key with
        // the given one, including null, because the null check runs only in the constructor.
        if (instance == null) {
            instance = new PeltaZo(apiKey);
        }

        // Update the API key if it has changed
        instance.apiKey  = apiKey;

        return instance;
    }

    /**
     * This method takes the desired endpoint and uses ServerUtilities to make an HTTP request.
     * It returns the raw JSON string response 
     * @param endPoint
     * @param postValues
     * @param getValues
     * @return The JSON String response.
     * @throws IOException
     */
    private static final String makePeltaZoRequest(String endPoint,
            List<GGParam> postValues, 
            List<GGParam> getValues)
    throws IOException {
        // A null list is replaced so the key parameters can be appended. A non-null list passed in
        // is modified in place.
        if(getValues == null){
            getValues = new ArrayList<GGParam>();
        }

        // Add the client_type and API key get values
        getValues.add(new GGParam("client_type", "mobile"));
        // This reads the static instance, so getInstance must have been called first. Otherwise it
        // throws NullPointerException.
        getValues.add(new GGParam("api_key", instance.apiKey));

        return ServerUtilities.requestPageString(endPoint, postValues, getValues);
    }

    /**
     * Calling this method will return a collection of top level
     * categories.
     * @throws IOException 
     */
    @Override
    public final List<GGCategory> getTopLevelCategories() throws IOException{
        String jsonResponse = makePeltaZoRequest(ServerUtilities.API_BASE_URL + ServerUtilities.PAGE_TOP_LEVEL_CATEGORIES, null, null);
        if (DEBUG) Log.v(TAG, jsonResponse);

        return GGObjectFactory.createTopLevelCategories(jsonResponse);
    }

    /**
     * Calling this method will return a specific category (by id) along
     * with any child categories (if any).
     * @param categoryId
     * @throws IOException 
     */
    @Override
    public final GGCategory getCategory(int categoryId) throws IOException{
        String jsonResponse = makePeltaZoRequest(ServerUtilities.API_BASE_URL + ServerUtilities.PAGE_CATEGORIES + categoryId + ".json?", null, null);
        if (DEBUG) Log.v(TAG, jsonResponse);

        return GGObjectFactory.createCategory(jsonResponse);
    }

    /**
     * Calling this method will return a set of products that matches the
     * specified product group params. This could be a set of default
     * products that PeltaZo uses if there is no specification.
     * @param params
     * @throws IOException 
     */
    @Override
    public final List<GGProduct> getProducts(GGProductGroupParams params) throws IOException{
        // With null params, only client_type and api_key are sent.
        List<GGParam> getParams = null;
        if(params != null){
            getParams = params.getParams();
        }
        String jsonResponse = makePeltaZoRequest(ServerUtilities.API_BASE_URL + ServerUtilities.PAGE_PRODUCTS, null, getParams);
        if (DEBUG) Log.v(TAG, jsonResponse);

        return GGObjectFactory.createProductsFromCategory(jsonResponse);
    }

    /**
     * Calling this method will return a specific product with
     * whatever parts of it are specified by the product params.
     * @param params
     * @throws IOException 
     */
    @Override
    public final GGProduct getProduct(int productId, GGProductParams params) throws IOException{
        // Unlike getProducts, params must not be null here, because getParams is called on it
        // directly.
        String jsonResponse = makePeltaZoRequest(ServerUtilities.API_BASE_URL + ServerUtilities.PAGE_PRODUCT + productId + ".json?", null, params.getParams());
        if (DEBUG) Log.v(TAG, jsonResponse);

        return GGObjectFactory.createProduct(jsonResponse);
    }

    /**
     * Convenience method that returns the products in the given category,
     * excluding the specified product.
     * <p/>
     * Note: Internally, this sets the category id on the params and
     * does another request to getProducts().
     *
     * @param productId  - the product to exclude from the results
     * @param categoryId - the category to look for alternatives within
     * @param params     - the product group params to use
     * @throws IOException 
     */
    @Override
    public final List<GGProduct> getAlternatives(int productId, int categoryId, GGProductGroupParams params) throws IOException{
        // This writes into the caller's params object, so the categoryId stays set after the call
        // returns.
        params.categoryId = categoryId;

        List<GGProduct> filteredProducts = getProducts(params);

        // Removing through the iterator avoids ConcurrentModificationException. Every entry with
        // the matching id is dropped, not just the first.
        Iterator<GGProduct> pi = filteredProducts.iterator();
        while (pi.hasNext()) {
            GGProduct p = pi.next();
            if (p.getId() == productId) {
                // Don't want original product to be alternative to itself
                pi.remove();
            }
        }
        return filteredProducts;
    }

    /**
     * Calling this method will return a set of products, brands
     * and industries that matches the specified filter.
     * @param filter
     * @throws IOException 
     */
    @Override
    public final Map<GGEntityType, List<? extends GGObject>> quickSearch(String filter) throws IOException{
        // Null is rejected, but an empty filter is passed through.
        if(filter == null){
            throw new IllegalArgumentException("Argument filter cannot be null");
        }

        ArrayList<GGParam> params = new ArrayList<GGParam>();
        params.add(new GGParam("filter", filter));

        String jsonResponse = makePeltaZoRequest(ServerUtilities.API_BASE_URL + ServerUtilities.PAGE_QUICKSEARCH, null, params);
        if (DEBUG) Log.v(TAG, jsonResponse);

        Map<GGEntityType, List<? extends GGObject>> quickSearchResults = GGObjectFactory.createQuickSearchResults(jsonResponse);
        if (DEBUG) Log.i(TAG, "Returning QuickSearch results");

        return quickSearchResults;
    }

    /**
     * Calling this method will return a collection of products that matches a specified filter.
     * This is a condensed version of:
     * <p/>
     * GGProductGroupParams params = new GGProductGroupParams();
     * params.setFilter(filter);
     * return getProducts(params);
     *
     * @param filter
     * @throws IOException
     */
    @Override
    public final List<GGProduct> fullSearch(String filter) throws IOException{
        // This rejects null with an exception, whereas setFilter alone would turn null into an
        // empty filter.
        if(filter == null){
            throw new IllegalArgumentException("Argument filter cannot be null");
        }
        GGProductGroupParams params = new GGProductGroupParams();
        params.setFilter(filter);
        return getProducts(params);
    }

    /**
     * This method accesses the PeltaZo API using an upc. The
     * response will have the product's image if it is not listed. 
     * @param upc A 'universal product code'.
     * @throws IOException 
     */
    @Override
    public final GGProduct upcSearch(String upc) throws IOException{
        if (upc == null) {
            throw new IllegalArgumentException("Argument upc cannot be null");
        }

        // We also want the image to be requested in our upc query
        List<GGParam> params = new ArrayList<GGParam>();
        // The UPC string takes the place of the numeric product id in the path, and id_type tells
        // the endpoint how to read that segment.
        params.add(new GGParam("id_type", "upc"));
        params.add(new GGParam("include[]", "image"));

        String jsonResponse = makePeltaZoRequest(ServerUtilities.API_BASE_URL + ServerUtilities.PAGE_PRODUCT + upc + ".json?", null, params);
        if (DEBUG) Log.v(TAG, jsonResponse);

        return GGObjectFactory.createProduct(jsonResponse);
    }
}
