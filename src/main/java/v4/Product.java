package v4;

import java.util.ArrayList;
import java.util.List;

/**
 * Another app of the makers, as the version check lists it.
 */
public class Product {
    public static List<Product> productList = new ArrayList<>();

    public String title;
    public String description;
    public String link;

    public Product(String title, String description, String link) {
        this.title = title;
        this.description = description;
        this.link = link;
    }
}
