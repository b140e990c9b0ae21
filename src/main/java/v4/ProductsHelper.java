/*
 * Turns a JSON array of apps into Product objects, in array order.
 */
package v4;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsHelper {
    public static ArrayList<Product> parseProducts(JSONArray array) throws JSONException {
        ArrayList<Product> products = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // All three keys are required. A missing one throws JSONException and no list is
            // returned, not even the entries before it.
            products.add(new Product(item.getString("title"), item.getString("description"), item.getString("link")));
        }
        return products;
    }
}
