/*
 * Parses the reply's ourProducts array with ProductsHelper.parseProducts and replaces
 * Product.productList with the result. If the key is missing, the old list stays and the stack
 * trace is printed.
 */
package w4;

import org.json.JSONException;
import org.json.JSONObject;

import v4.Product;
import v4.ProductsHelper;

/** Keeps the products of the login reply's "ourProducts". */
public class SyncProductsRunnable implements Runnable {
    public final JSONObject response;

    public SyncProductsRunnable(JSONObject response) {
        this.response = response;
    }

    @Override
    public void run() {
        try {
            Product.productList = ProductsHelper.parseProducts(response.getJSONArray("ourProducts"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
