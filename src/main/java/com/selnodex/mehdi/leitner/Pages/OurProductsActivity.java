/*
 * Shows the products from the static Product.productList in a vertical RecyclerView, through a
 * ProductAdapter that is refreshed before it is attached.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import java.util.ArrayList;
import java.util.List;

import s4.ProductAdapter;

import v4.Product;

public class OurProductsActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public List<Product> products = new ArrayList<>();
    public ProductAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_products);
        // The field now points at the shared static list, replacing the empty list it started
        // with, and the adapter receives that same reference.
        products = Product.productList;
        recyclerView = findViewById(R.id.recycler_ourProducts);
        adapter = new ProductAdapter(this, products);
        adapter.refresh();
        // A LinearLayoutManager with default arguments stacks the items vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
