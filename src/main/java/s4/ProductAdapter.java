/*
 * A RecyclerView adapter that lists the given products with their title and description. Tapping a
 * row fires an ACTION_VIEW intent on the product's link, which opens it in whichever app handles
 * that URI. The list is held by reference, and refresh() redraws every row after the caller
 * changes it.
 */
package s4;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import java.util.List;

import v4.Product;

/** A row per product; a row opens the product's page. */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.Holder> {
    public final Activity activity;
    public final List<Product> products;

    public ProductAdapter(Activity activity, List<Product> products) {
        this.activity = activity;
        this.products = products;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * The holder looks up both text views once per row view, so binding does not search the layout
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, description;

        Holder(View row) {
            super(row);
            title = row.findViewById(R.id.txt_productTitle);
            description = row.findViewById(R.id.txt_productDescription);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Product product = products.get(position);
        holder.title.setText(product.title);
        holder.description.setText(product.description);
        // Uri.parse does not validate the link, and if no app can handle the intent, startActivity
        // throws ActivityNotFoundException.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product.link))));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
