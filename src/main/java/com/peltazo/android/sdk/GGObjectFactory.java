/*
 * Turns JSON text returned by the service into the SDK's model objects: products, unmatched
 * products, brands, companies, categories, ingredients, ratings and behind-the-rating sets, plus
 * maps of search results keyed by GGEntityType. String entry points parse the text into a
 * JSONObject or JSONArray and pass it to private overloads that walk the tree. The product and
 * category builders call the smaller builders for their nested fields. Each builder catches its
 * own JSON errors, prints the stack trace and returns null, and the list builders drop null
 * entries, so a bad nested item usually shrinks a list instead of failing its parent. All members
 * are static, and the class keeps no state between calls.
 */
package com.peltazo.android.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory for creating PeltaZo objects.  This class parses data into PeltaZo objects.
 */
public class GGObjectFactory {
    /**
     * Log tag, used only for the unexpected-entity-type warning in createFullSearchResults.
     */
    private static final String TAG = "PeltaZo - GGObjectFactory";
    public static final boolean d = true;

    // Shared keys
    private static final String JSON_KEY_NAME = "name";
    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_IMAGE = "image";
    // Categories
    private static final String JSON_KEY_CATEGORIES = "categories";
    private static final String JSON_KEY_PRODUCT_COUNT = "product_count";
    private static final String JSON_KEY_PARENT_CATEGORIES = "parent_categories";
    private static final String JSON_KEY_CHILD_CATEGORIES = "child_categories";
    // Products
    private static final String JSON_KEY_BRANDS = "brands";
    private static final String JSON_KEY_COMPANIES = "companies";
    private static final String JSON_KEY_INGREDIENTS = "ingredients";
    private static final String JSON_KEY_DISCONTINUED = "discontinued";
    private static final String JSON_KEY_RATINGS = "ratings";
    private static final String JSON_KEY_BTR = "btr";
    // Ratings
    private static final String JSON_KEY_ONTOLOGY_NODE_ID = "ontology_node_id";
    private static final String JSON_KEY_RATING = "rating";
    private static final String JSON_KEY_IS_INCOMPLETE = "is_incomplete";
    // BTR
    private static final String JSON_KEY_BTR_DESCRIPTION = "behind_the_rating_description";
    private static final String JSON_KEY_BTR_POLARITY = "btr_polarity";
    // Ingredients
    private static final String JSON_KEY_INGREDIENT_HHA = "ingredient_hha";
    private static final String JSON_KEY_NUTRITION_FACTS = "nutrition_facts";
    // Search
    private static final String JSON_KEY_ENTITIES = "entities";
    private static final String JSON_KEY_ENTITY_TYPE = "entity_type";
    /**
     * Values compared against an element's entity_type with String.equals, so matching is exact
     * and case-sensitive.
     */
    private static final String JSON_ENTITY_TYPE_BRAND = "Brand";
    private static final String JSON_ENTITY_TYPE_PRODUCT = "Product";
    private static final String JSON_ENTITY_TYPE_COMPANY = "Company";
    private static final String JSON_ENTITY_TYPE_CATEGORY = "Category";
    private static final String JSON_ENTITY_TYPE_INGREDIENT = "Ingredient";
    private static final String JSON_ENTITY_TYPE_UNMATCHED_PRODUCT = "UnmatchedProduct";
    /**
     * Top-level keys of a quick-search response object, each holding an array of one kind of
     * entity.
     */
    private static final String JSON_SEARCH_KEY_PRODUCTS = "products";
    private static final String JSON_SEARCH_KEY_BRANDS = "brands";
    private static final String JSON_SEARCH_KEY_CATEGORIES = "categories";
    private static final String JSON_SEARCH_KEY_COMPANIES = "companies";

    /**
     * Converts a String containing JSON Data into a List<GGProduct>.
     * 
     * @param jsonArray
     *            - a JSONObject holding an entities array, converted to a String.
     * @return List<GGProduct>.
     */
    static List<GGProduct> createProductsFromCategory(String jsonArray) {
        // Expects an object whose "entities" key holds the product array, not a bare array. A
        // parse error or a missing "entities" key returns null rather than an empty list.
        try {
            JSONObject obj = new JSONObject(jsonArray);
            JSONArray arr = obj.getJSONArray(JSON_KEY_ENTITIES);
            return createProducts(arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects the text to be a bare JSON array of product objects; anything else returns null.
     */
    static List<GGProduct> createProducts(String jsonArray) {
        try {
            JSONArray arr = new JSONArray(jsonArray);
            return createProducts(arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves to the private createProduct(JSONObject), so entity_type is not checked here.
     * Products that fail to build are skipped, but an element that is not a JSON object makes
     * getJSONObject throw and turns the whole result into null.
     */
    private static List<GGProduct> createProducts(JSONArray jsonArray) {
        try {
            List<GGProduct> products = new ArrayList<GGProduct>();
            for (int i = 0; i < jsonArray.length(); i++) {
                GGProduct newProduct = createProduct(jsonArray.getJSONObject(i));
                if (newProduct != null) {
                    products.add(newProduct);
                }
            }
            return products;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts a String containing JSON Data into GGProduct.
     * 
     * @param jsonObj
     *            - a JSONObject converted to a String.
     * @return GGProduct.
     */
    protected static GGProduct createProduct(String jsonObj) {
        // Builds a product only when entity_type is "Product" or "UnmatchedProduct". A missing or
        // different type, or unparsable text, returns null. For example,
        // {"entity_type":"UnmatchedProduct","name":"X"} yields a GGUnmatchedProduct named X with
        // id 0.
        GGProduct product = null;
        try {
            JSONObject obj = new JSONObject(jsonObj);
            if (obj.has(JSON_KEY_ENTITY_TYPE)) {
                // get returns the raw value, so a non-string entity_type never equals the type
                // constant and falls through to null.
                if (obj.get(JSON_KEY_ENTITY_TYPE).equals(JSON_ENTITY_TYPE_PRODUCT)) {
                    product = createProduct(obj);
                } else if (obj.get(JSON_KEY_ENTITY_TYPE)
                        .equals(JSON_ENTITY_TYPE_UNMATCHED_PRODUCT)) {
                    product = createUnmatchedProduct(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return product;
    }

    /**
     * Name and id are required. Every other field is applied only when its key is present.
     * Catching Exception means any failure while reading a field drops the whole product to null.
     * A nested helper that fails on its own returns null, and that null is passed to the setter.
     */
    private static GGProduct createProduct(JSONObject obj) {
        GGProduct product = null;
        try {
            String name = obj.getString(JSON_KEY_NAME);
            int id = obj.getInt(JSON_KEY_ID);
            product = new GGProduct(name, id);
            if (obj.has(JSON_KEY_DISCONTINUED)) {
                product.setDiscontinued(obj.getBoolean(JSON_KEY_DISCONTINUED));
            }
            if (obj.has(JSON_KEY_RATINGS)) {
                GGRatingSet ratings = createRatingSet(obj.getJSONObject(JSON_KEY_RATINGS));
                product.setRatings(ratings);
            }
            if (obj.has(JSON_KEY_BRANDS)) {
                JSONArray jsonArray = obj.getJSONArray(JSON_KEY_BRANDS);
                List<GGBrand> brandsList = createBrands(jsonArray);
                product.setBrands(brandsList);
            }
            if (obj.has(JSON_KEY_COMPANIES)) {
                JSONArray jsonArray = obj.getJSONArray(JSON_KEY_COMPANIES);
                List<GGCompany> companiesList = createCompanies(jsonArray);
                product.setCompanies(companiesList);
            }
            if (obj.has(JSON_KEY_CATEGORIES)) {
                JSONArray jsonArray = obj.getJSONArray(JSON_KEY_CATEGORIES);
                List<GGCategory> categoryList = createCategories(jsonArray);
                product.setCategories(categoryList);
            }
            if (obj.has(JSON_KEY_INGREDIENTS)) {
                JSONArray jsonArray = obj.getJSONArray(JSON_KEY_INGREDIENTS);
                List<GGIngredient> ingredientsList = createIngredients(jsonArray);
                product.setIngredients(ingredientsList);
            }
            // getString renders a JSON null as the text "null", so this check leaves the image URL
            // unset both when the key is absent and when its value is null.
            if (obj.has(JSON_KEY_IMAGE) && !obj.getString(JSON_KEY_IMAGE).equals("null")) {
                String url = obj.getString(JSON_KEY_IMAGE);
                product.setImageUrl(url);
            }
            if (obj.has(JSON_KEY_BTR)) {
                GGBtrSet btrSet = createBtrSet(obj.getJSONObject(JSON_KEY_BTR));
                product.setBtr(btrSet);
            }
            return product;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the name is required, and the id is always 0. isNull is true for an absent key as well
     * as for a JSON null, so both cases leave the image unset.
     */
    protected static GGUnmatchedProduct createUnmatchedProduct(JSONObject obj) {
        try {
            String name = obj.getString(JSON_KEY_NAME);
            GGUnmatchedProduct product = new GGUnmatchedProduct(name, 0);
            if (obj.has(JSON_KEY_IMAGE) && !obj.isNull(JSON_KEY_IMAGE)) {
                product.setImageUrl(obj.getString(JSON_KEY_IMAGE));
            }
            return product;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each key of the ratings object becomes both the map key and the rating's name. For example,
     * {"health":{"ontology_node_id":5,"rating":"8.0","is_incomplete":false}} maps "health" to a
     * GGRating built from "health", "8.0", 5 and false. A rating missing a field is dropped, but a
     * value that is not an object fails the whole set with null.
     */
    static GGRatingSet createRatingSet(JSONObject jsonObject) {
        try {
            Iterator<String> i = jsonObject.keys();
            Map<String, GGRating> ratings = new HashMap<String, GGRating>();
            while (i.hasNext()) {
                String key = i.next();
                JSONObject ratingObj = jsonObject.getJSONObject(key);
                GGRating rating = createRating(key, ratingObj);
                if (rating != null) {
                    ratings.put(key, rating);
                }
            }
            return new GGRatingSet(ratings);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static GGRating createRating(String name, JSONObject ratingObj) {
        try {
            int ontologyNodeId = ratingObj.getInt(JSON_KEY_ONTOLOGY_NODE_ID);
            // Read with getString, so a numeric rating value is kept as text.
            String rating = ratingObj.getString(JSON_KEY_RATING);
            boolean isIncomplete = ratingObj.getBoolean(JSON_KEY_IS_INCOMPLETE);
            // All three fields are required. Missing any of them throws, and the caller then drops
            // this rating.
            return new GGRating(name, rating, ontologyNodeId, isIncomplete);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same pattern as createProducts: bad brands are skipped, but a non-object element returns
     * null for the whole list.
     */
    private static List<GGBrand> createBrands(JSONArray jsonArray) {
        try {
            List<GGBrand> brandsList = new ArrayList<GGBrand>();
            for (int i = 0; i < jsonArray.length(); i++) {
                GGBrand newBrand = createBrand(jsonArray.getJSONObject(i));
                if (newBrand != null) {
                    brandsList.add(newBrand);
                }
            }
            return brandsList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Name and id are required. The image follows the same "null"-text check used for products.
     */
    private static GGBrand createBrand(JSONObject brandJson) {
        try {
            String bName = brandJson.getString(JSON_KEY_NAME);
            int id = brandJson.getInt(JSON_KEY_ID);
            GGBrand brand = new GGBrand(bName, id);
            if (brandJson.has(JSON_KEY_IMAGE) && !brandJson.getString(JSON_KEY_IMAGE).equals("null")) {
                brand.setImageUrl(brandJson.getString(JSON_KEY_IMAGE));
            }
            return brand;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds companies the same way the brand list builder does: failed entries are skipped, and a
     * non-object element makes the result null.
     */
    private static List<GGCompany> createCompanies(JSONArray jsonArray) {
        try {
            List<GGCompany> companiesList = new ArrayList<GGCompany>();
            for (int i = 0; i < jsonArray.length(); i++) {
                GGCompany newCompany = createCompany(jsonArray.getJSONObject(i));
                if (newCompany != null) {
                    companiesList.add(newCompany);
                }
            }
            return companiesList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only name and id are read. Any other company fields in the JSON are ignored.
     */
    private static GGCompany createCompany(JSONObject companyJson) {
        try {
            String cName = companyJson.getString(JSON_KEY_NAME);
            int id = companyJson.getInt(JSON_KEY_ID);
            return new GGCompany(cName, id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects a bare JSON array of category objects.
     */
    protected static List<GGCategory> createCategories(String jsonArray) {
        try {
            JSONArray arr = new JSONArray(jsonArray);
            return createCategories(arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects an object wrapping the categories in an "entities" array. A missing key returns
     * null.
     */
    protected static List<GGCategory> createTopLevelCategories(String jsonArray) {
        try {
            JSONObject obj = new JSONObject(jsonArray);
            JSONArray arr = obj.getJSONArray(JSON_KEY_ENTITIES);
            return createCategories(arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared by both category entry points, the quick search and product parsing. Failed
     * categories are skipped.
     */
    private static List<GGCategory> createCategories(JSONArray jsonArray) {
        try {
            List<GGCategory> categoriesList = new ArrayList<GGCategory>();
            for (int i = 0; i < jsonArray.length(); i++) {
                GGCategory newCategory = createCategory(jsonArray.getJSONObject(i));
                if (newCategory != null) {
                    categoriesList.add(newCategory);
                }
            }
            return categoriesList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts a String containing JSON Data into GGCategory.
     * 
     * @param jsonObj
     *            - a JSONObject converted to a String.
     * @return GGCategory.
     */
    protected static GGCategory createCategory(String jsonObj) {
        // Unparsable text leaves the category null. Parsing of the object itself is delegated to
        // the JSONObject overload.
        GGCategory category = null;
        try {
            JSONObject obj = new JSONObject(jsonObj);
            category = createCategory(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return category;
    }

    /**
     * Name and id are required. Parent and child entries are built by this same method, so each
     * nested category can carry its own parents and children, to whatever depth the JSON nests
     * them. A nested category that fails is left out without failing this one, but a nested
     * element that is not an object makes this category null.
     */
    private static GGCategory createCategory(JSONObject jsonObj) {
        try {
            String name = jsonObj.getString(JSON_KEY_NAME);
            int id = jsonObj.getInt(JSON_KEY_ID);
            GGCategory category = new GGCategory(name, id);
            // product_count must be an integer when present, or the whole category fails.
            if (jsonObj.has(JSON_KEY_PRODUCT_COUNT)) {
                int count = jsonObj.getInt(JSON_KEY_PRODUCT_COUNT);
                category.setProductCount(count);
            }
            if (jsonObj.has(JSON_KEY_IMAGE) && !jsonObj.getString(JSON_KEY_IMAGE).equals("null")) {
                String imageUrl = jsonObj.getString(JSON_KEY_IMAGE);
                category.setImageUrl(imageUrl);
            }
            if (jsonObj.has(JSON_KEY_PARENT_CATEGORIES)) {
                JSONArray jsonArray = jsonObj.getJSONArray(JSON_KEY_PARENT_CATEGORIES);
                List<GGCategory> categoryList = new ArrayList<GGCategory>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject categoryObj = jsonArray.getJSONObject(i);
                    GGCategory newCategory = createCategory(categoryObj);
                    if (newCategory != null) {
                        categoryList.add(newCategory);
                    }
                }
                category.setParentCategories(categoryList);
            }
            if (jsonObj.has(JSON_KEY_CHILD_CATEGORIES)) {
                JSONArray jsonArray = jsonObj.getJSONArray(JSON_KEY_CHILD_CATEGORIES);
                List<GGCategory> categoryList = new ArrayList<GGCategory>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject categoryObj = jsonArray.getJSONObject(i);
                    GGCategory newCategory = createCategory(categoryObj);
                    if (newCategory != null) {
                        categoryList.add(newCategory);
                    }
                }
                category.setChildCategories(categoryList);
            }
            return category;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same skip-on-null pattern as the other list builders, used for both product ingredients and
     * search results.
     */
    private static List<GGIngredient> createIngredients(JSONArray jsonArray) {
        try {
            List<GGIngredient> ingredientList = new ArrayList<GGIngredient>();
            for (int i = 0; i < jsonArray.length(); i++) {
                GGIngredient newIngredient = createIngredient(jsonArray.getJSONObject(i));
                if (newIngredient != null) {
                    ingredientList.add(newIngredient);
                }
            }
            return ingredientList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Name and id are required. When ingredient_hha is present it must be an array, or the
     * ingredient becomes null.
     */
    private static GGIngredient createIngredient(JSONObject ingredientJson) {
        try {
            String name = ingredientJson.getString(JSON_KEY_NAME);
            int id = ingredientJson.getInt(JSON_KEY_ID);
            GGIngredient ingredient = new GGIngredient(name, id);
            if (ingredientJson.has(JSON_KEY_INGREDIENT_HHA)) {
                JSONArray jsonArray = ingredientJson.getJSONArray(JSON_KEY_INGREDIENT_HHA);
                GGIngredientHha hha = createIngredientHha(jsonArray);
                ingredient.setHHA(hha);
            }
            return ingredient;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each array element is read as a string and added as a flag in array order. A failure returns
     * null, and that null is passed on to setHHA.
     */
    private static GGIngredientHha createIngredientHha(JSONArray hhaJson) {
        try {
            GGIngredientHha hha = new GGIngredientHha();
            for (int i = 0; i < hhaJson.length(); i++) {
                hha.addFlag(hhaJson.getString(i));
            }
            return hha;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each key of the btr object names a group whose value must be an array of entries; the key is
     * passed to addBtrList with the parsed list. A value that is not an array makes the whole set
     * null.
     */
    private static GGBtrSet createBtrSet(JSONObject btrSetJson) {
        try {
            GGBtrSet btrSet = new GGBtrSet();
            Iterator<String> i = btrSetJson.keys();
            while (i.hasNext()) {
                String key = i.next();
                List<GGBtr> newList = createBtrList(btrSetJson.getJSONArray(key));
                if (newList != null) {
                    btrSet.addBtrList(key, newList);
                }
            }
            return btrSet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The try sits inside the loop, so one bad entry is skipped while the rest are kept. For
     * example, three entries where the second lacks btr_polarity yield a list of two. All five
     * fields are required for an entry.
     */
    private static List<GGBtr> createBtrList(JSONArray btrArray) {
        List<GGBtr> btrList = new ArrayList<GGBtr>();
        for (int i = 0; i < btrArray.length(); i++) {
            try {
                JSONObject btrJson = btrArray.getJSONObject(i);
                String name = btrJson.getString(JSON_KEY_NAME);
                String rating = btrJson.getString(JSON_KEY_RATING);
                int id = btrJson.getInt(JSON_KEY_ONTOLOGY_NODE_ID);
                String description = btrJson.getString(JSON_KEY_BTR_DESCRIPTION);
                String polarity = btrJson.getString(JSON_KEY_BTR_POLARITY);
                GGBtr btr = new GGBtr(name, rating, id, description, polarity);
                btrList.add(btr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return btrList;
    }

    /**
     * Takes a bare array and builds each element with the private createProduct(JSONObject), so
     * entity_type is ignored. Failed products are skipped, and a parse error returns null.
     */
    protected static List<GGProduct> createAlternatives(String alternativesArray) {
        try {
            List<GGProduct> alternatives = new ArrayList<GGProduct>();
            JSONArray arr = new JSONArray(alternativesArray);
            for (int i = 0; i < arr.length(); i++) {
                GGProduct product = createProduct(arr.getJSONObject(i));
                if (product != null) {
                    alternatives.add(product);
                }
            }
            return alternatives;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the optional products, brands, companies and categories arrays of a quick-search
     * object. All four GGEntityType keys are always present in the result, with an empty list for
     * an absent key. For example, {"brands":[{"name":"A","id":1}]} gives a BRAND list of one brand
     * and three empty lists. This result has no INGREDIENT entry.
     */
    protected static Map<GGEntityType, List<? extends GGObject>> createQuickSearchResults(
            String resultsObj) {

        Map<GGEntityType, List<? extends GGObject>> results = null;

        try {
            JSONObject searchResults = new JSONObject(resultsObj);

            List<GGProduct> products = new ArrayList<GGProduct>();
            List<GGBrand> brands = new ArrayList<GGBrand>();
            List<GGCategory> categories = new ArrayList<GGCategory>();
            List<GGCompany> companies = new ArrayList<GGCompany>();

            if (searchResults.has(JSON_SEARCH_KEY_PRODUCTS)) {
                JSONArray objArray = searchResults.getJSONArray(JSON_SEARCH_KEY_PRODUCTS);
                products.addAll(createProducts(objArray));
            }

            if (searchResults.has(JSON_SEARCH_KEY_BRANDS)) {
                JSONArray objArray = searchResults.getJSONArray(JSON_SEARCH_KEY_BRANDS);
                brands.addAll(createBrands(objArray));
            }

            if (searchResults.has(JSON_SEARCH_KEY_COMPANIES)) {
                JSONArray objArray = searchResults.getJSONArray(JSON_SEARCH_KEY_COMPANIES);
                companies.addAll(createCompanies(objArray));
            }

            if (searchResults.has(JSON_SEARCH_KEY_CATEGORIES)) {
                JSONArray objArray = searchResults.getJSONArray(JSON_SEARCH_KEY_CATEGORIES);
                categories.addAll(createCategories(objArray));
            }

            // The map is created only after every section has parsed, so a JSON error returns null
            // rather than a partly filled map.
            results = new HashMap<GGEntityType, List<? extends GGObject>>();
            results.put(GGEntityType.PRODUCT, products);
            results.put(GGEntityType.BRAND, brands);
            results.put(GGEntityType.CATEGORY, categories);
            results.put(GGEntityType.COMPANY, companies);

            return results;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * "entities" and each element's "entity_type" are required. If either is missing, the whole
     * result is null. Entries are sorted into lists by type, in response order; an entry that
     * fails to parse is skipped.
     */
    protected static Map<GGEntityType, List<? extends GGObject>> createFullSearchResults(
            String resultsObj) {

        Map<GGEntityType, List<? extends GGObject>> results = null;

        try {

            JSONObject searchResults = new JSONObject(resultsObj);

            List<GGProduct> products = new ArrayList<GGProduct>();
            List<GGBrand> brands = new ArrayList<GGBrand>();
            List<GGCategory> categories = new ArrayList<GGCategory>();
            List<GGCompany> companies = new ArrayList<GGCompany>();
            List<GGIngredient> ingredients = new ArrayList<GGIngredient>();

            JSONArray resultsArray = searchResults.getJSONArray(JSON_KEY_ENTITIES);

            for (int i = 0; i < resultsArray.length(); i++) {

                JSONObject obj = resultsArray.getJSONObject(i);
                String type = obj.getString(JSON_KEY_ENTITY_TYPE);

                if (type.equals(JSON_ENTITY_TYPE_PRODUCT)) {
                    // This reaches the private JSONObject overload, which does not recheck
                    // entity_type. "UnmatchedProduct" entries are not handled in this method and
                    // fall to the warning branch.
                    GGProduct product = GGObjectFactory.createProduct(obj);
                    if (product != null) {
                        products.add(product);
                    }
                } else if (type.equals(JSON_ENTITY_TYPE_BRAND)) {
                    GGBrand brand = GGObjectFactory.createBrand(obj);
                    if (brand != null) {
                        brands.add(brand);
                    }
                } else if (type.equals(JSON_ENTITY_TYPE_CATEGORY)) {
                    GGCategory category = GGObjectFactory.createCategory(obj);
                    if (category != null) {
                        categories.add(category);
                    }
                } else if (type.equals(JSON_ENTITY_TYPE_COMPANY)) {
                    GGCompany company = GGObjectFactory.createCompany(obj);
                    if (company != null) {
                        companies.add(company);
                    }
                } else if (type.equals(JSON_ENTITY_TYPE_INGREDIENT)) {
                    GGIngredient ingredient = GGObjectFactory.createIngredient(obj);
                    if (ingredient != null) {
                        ingredients.add(ingredient);
                    }
                } else {
                    // Unknown types are logged with their index and skipped, so they do not fail
                    // the search.
                    Log.w(TAG, "Search returned unexpected entity type at index " + i + ".");
                }
            }

            // Unlike the quick-search map, this one also has an INGREDIENT key. Each list keeps
            // response order within its type.
            results = new HashMap<GGEntityType, List<? extends GGObject>>();
            results.put(GGEntityType.PRODUCT, products);
            results.put(GGEntityType.BRAND, brands);
            results.put(GGEntityType.CATEGORY, categories);
            results.put(GGEntityType.COMPANY, companies);
            results.put(GGEntityType.INGREDIENT, ingredients);

            return results;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
