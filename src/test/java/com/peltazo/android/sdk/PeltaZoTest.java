/*
 * Calls each PeltaZoSDK method, on the instance from PeltaZo.getInstance, against the shared local
 * API server and checks the parsed objects. The expectations therefore follow ApiServer's data and
 * the way it computes answers. One SDK instance made in the class setup serves every test. Two
 * tests need no server: one inspects the query parameters GGProductGroupParams builds, the other
 * feeds GGObjectFactory a JSON string directly.
 */
package com.peltazo.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ratingsapi.ApiServer;

/** Each SDK call through PeltaZo against the API replacement. */
@RunWith(RobolectricTestRunner.class)
public class PeltaZoTest {
	private static PeltaZoSDK sdk;

	@BeforeClass
	public static void api() throws Exception {
		ApiServer.startShared();
		sdk = PeltaZo.getInstance("key");
	}

	private static List<String> names(List<? extends GGObject> objects) {
		List<String> names = new ArrayList<String>();
		for (GGObject o : objects) {
			names.add(o.getName());
		}
		return names;
	}

	private static double overall(GGProduct p) {
		// getOverallRating is null when ratings were not asked for, as the bare product below
		// shows. So this is used only on products fetched with includeRatings.
		return Double.parseDouble(p.getOverallRating().getRating());
	}

	@Test
	public void topLevelCategoriesCarryTheirProductCounts() throws IOException {
		List<GGCategory> top = sdk.getTopLevelCategories();
		assertEquals(List.of("Personal Care", "Household Chemicals", "Food", "Paper Products", "Pet Food",
				"Baby Care", "Cookware"), names(top));
		// A count covers every product whose category chain reaches the category, subcategories
		// included.
		assertEquals(31, top.get(2).getProductCount());
		// Baby Care's zero is why the launcher shows six groups rather than seven.
		assertEquals(0, top.get(5).getProductCount());
	}

	@Test
	public void categoryCarriesParentsAndNestedChildren() throws IOException {
		GGCategory food = sdk.getCategory(255918);
		assertEquals(List.of("Non-packaged Foods", "Beverages", "Snacks", "Frozen Desserts"), names(food.getChildCategories()));
		assertEquals(0, food.getChildCategories().get(3).getProductCount());
		// Children nest: Beverages, at index 1, carries its own children, Tea and Coffee.
		assertEquals(List.of("Tea", "Coffee"), names(food.getChildCategories().get(1).getChildCategories()));
		// Parents run from the nearest upward: Tea's parent Beverages, then Food.
		assertEquals(List.of("Beverages", "Food"), names(sdk.getCategory(255921).getParentCategories()));
	}

	@Test
	public void productsFollowCategoryGroupingOrderAndPaging() throws IOException {
		GGProductGroupParams params = new GGProductGroupParams();
		params.categoryId = 255921;
		params.groupBrands = true;
		params.includeRatings = true;
		List<GGProduct> grouped = sdk.getProducts(params);
		// With brand grouping, only the first product of each brand is kept, in data order since
		// no order is set; products without a brand each stay.
		assertEquals(List.of("Mate Tea", "Green Tea Mint", "Green Tea Classic", "Berry Tea", "Honey Tea", "Loose Leaf Tea"),
				names(grouped));

		params.groupBrands = false;
		params.setOrder(GGParams.Order.RATINGS_ASC);
		// Offset 20 leaving six products means the category holds 26 ungrouped products. Offset 40
		// is past the end and gives an empty list, not an error.
		params.offset = 20;
		List<GGProduct> secondPage = sdk.getProducts(params);
		assertEquals(6, secondPage.size());
		assertTrue(overall(secondPage.get(0)) <= overall(secondPage.get(5)));
		params.offset = 40;
		assertTrue(sdk.getProducts(params).isEmpty());
	}

	@Test
	public void productsOfABrandByName() throws IOException {
		GGProductGroupParams params = new GGProductGroupParams();
		params.brandId = 551;
		params.setOrder(GGParams.Order.NAME_DESC);
		assertEquals(List.of("Oat Bars", "Fresh Apples", "Apple Chips"), names(sdk.getProducts(params)));
	}

	@Test
	public void rawIngredientTextIsAskedForWhenSet() {
		GGProductGroupParams params = new GGProductGroupParams();
		params.includeRawIngredientText = true;
		List<String> includes = new ArrayList<String>();
		// Only the parameter list is built here; nothing is sent to the server.
		for (GGParam param : params.getParams()) {
			if (param.key.equals("include[]")) {
				includes.add(param.value);
			}
		}
		// No other include[] value appears, so a fresh GGProductGroupParams asks for no other
		// sections.
		assertEquals(List.of("raw_ingredient_text"), includes);
	}

	@Test
	public void productCarriesTheSectionsItAsksFor() throws IOException {
		GGProductParams params = new GGProductParams();
		params.includeRatings = true;
		params.includeBrands = true;
		params.includeCompanies = true;
		params.includeCategories = true;
		params.includeIngredients = true;
		params.includeImage = true;
		params.includeBtr = true;
		// The server adds each section only when its flag asks for it, so with all flags set every
		// getter below has data.
		GGProduct p = sdk.getProduct(1001, params);
		assertEquals("Green Tea Classic", p.getName());
		assertEquals("8.4", p.getOverallRating().getRating());
		assertEquals("8.9", p.getHealthRating().getRating());
		assertEquals("Leafwell", p.getBrands().get(0).getName());
		assertEquals("Greenfield Foods", p.getCompanies().get(0).getName());
		assertEquals(255921, p.getCategories().get(0).getId());
		assertTrue(p.getIngredients().get(3).getHha().hasFlag(GGIngredientHha.CONTROVERSIAL));
		assertEquals("Fair Labor", p.getBtr().getBtrList(GGBtrSet.KEY_SOCIAL).get(0).getName());
		// Only the end of the URL is checked, because the server's port, which is part of it,
		// differs from run to run.
		assertTrue(p.getThumbnailImageUrl().endsWith("/images/small/product.png"));

		// Without flags the same product gives null for brands and ratings, not empty values.
		GGProduct bare = sdk.getProduct(1001, new GGProductParams());
		assertEquals(null, bare.getBrands());
		assertEquals(null, bare.getOverallRating());
	}

	@Test
	public void alternativesLeaveTheProductOut() throws IOException {
		GGProductGroupParams params = new GGProductGroupParams();
		params.groupBrands = true;
		// The grouped tea list above holds six products, Green Tea Classic among them. Leaving
		// that product out gives five.
		List<GGProduct> alternatives = sdk.getAlternatives(1001, 255921, params);
		assertEquals(5, alternatives.size());
		assertFalse(names(alternatives).contains("Green Tea Classic"));
	}

	@Test
	public void quickSearchFindsEveryTypeEvenWithASpace() throws IOException {
		Map<GGEntityType, List<? extends GGObject>> results = sdk.quickSearch("green tea");
		assertEquals(List.of("Green Tea Classic", "Green Tea Mint", "Jasmine Green Tea"), names(results.get(GGEntityType.PRODUCT)));
		// The whole phrase has to match, so "green tea" finds no brand. Case is ignored, so "TEA"
		// finds the brand, the category and the company.
		assertTrue(results.get(GGEntityType.BRAND).isEmpty());

		results = sdk.quickSearch("TEA");
		assertEquals(List.of("Tea Garden"), names(results.get(GGEntityType.BRAND)));
		assertEquals(List.of("Tea"), names(results.get(GGEntityType.CATEGORY)));
		assertEquals(List.of("Tea Holdings"), names(results.get(GGEntityType.COMPANY)));
	}

	@Test
	public void fullSearchMatchesNamesAndUpcs() throws IOException {
		assertEquals(20, sdk.fullSearch("tea").size()); // the first page of the 26 teas
		// A string of digits matches a product by its UPC rather than its name.
		assertEquals(List.of("Apple Chips"), names(sdk.fullSearch("0098765432109")));
	}

	@Test
	public void fullSearchResultsSkipAnEntityThatFailsToParse() {
		// The first entity has no id and fails to parse. It is dropped, and the entity after it is
		// still read.
		Map<GGEntityType, List<? extends GGObject>> results = GGObjectFactory.createFullSearchResults("{\"entities\": ["
				+ "{\"entity_type\": \"Company\", \"name\": \"Tea Holdings\"},"
				+ "{\"entity_type\": \"Company\", \"name\": \"Pet Mills\", \"id\": 604}]}");
		assertEquals(List.of("Pet Mills"), names(results.get(GGEntityType.COMPANY)));
	}

	@Test
	public void upcSearchTellsRatedUnratedAndUnknownApart() throws IOException {
		GGProduct rated = sdk.upcSearch("0012345678905");
		assertEquals(1001, rated.getId());
		// A UPC of a known product gives a plain GGProduct. One listed only as unmatched gives a
		// GGUnmatchedProduct with a name and image. An unknown UPC makes the server answer 404,
		// which reaches the caller as IOException.
		assertFalse(rated instanceof GGUnmatchedProduct);

		GGProduct unrated = sdk.upcSearch("0000000000017");
		assertTrue(unrated instanceof GGUnmatchedProduct);
		assertEquals("Mystery Soda", unrated.getName());
		assertTrue(unrated.getLargeImageUrl().endsWith("unmatched.png"));

		assertThrows(IOException.class, () -> sdk.upcSearch("1111111111111"));
	}

	@Test
	public void unknownIdIsAnError() {
		// Unknown ids also get the server's 404 answer, read as IOException.
		assertThrows(IOException.class, () -> sdk.getProduct(999999, new GGProductParams()));
		assertThrows(IOException.class, () -> sdk.getCategory(999999));
	}

	@Test
	public void nullFilterOrUpcIsRefused() {
		// null is refused with IllegalArgumentException, unlike the IOException of an answer the
		// server cannot give.
		assertThrows(IllegalArgumentException.class, () -> sdk.quickSearch(null));
		assertThrows(IllegalArgumentException.class, () -> sdk.fullSearch(null));
		assertThrows(IllegalArgumentException.class, () -> sdk.upcSearch(null));
	}
}
