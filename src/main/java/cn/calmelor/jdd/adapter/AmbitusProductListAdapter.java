/*
 * Shows a scrolling list of products, each with an image, name, price and monthly sales, and opens
 * a product detail screen when a row is tapped. onCreateViewHolder inflates a row and its
 * ViewHolder looks up the four child views once. onBindViewHolder fills those views from the
 * product at that position. It stores the product as a tag on the row so the click listener can
 * read it back when the row is tapped.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AmbitusProductDetailActivity;
import cn.calmelor.jdd.entity.Product;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.TextHelper;

import com.bumptech.glide.Glide;

import java.util.List;

public class AmbitusProductListAdapter extends RecyclerView.Adapter<AmbitusProductListAdapter.ViewHolder> {
    private List<Product> mProducts;
    Context context;
    private LayoutInflater mInflater;
    public AmbitusProductListAdapter(Context context, List<Product> mProducts) {
        this.context = context;
        this.mProducts = mProducts;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (mProducts == null) ? 0 : mProducts.size();
    }
    @Override
    public void onBindViewHolder(AmbitusProductListAdapter.ViewHolder holder, int position) {
        Product product = mProducts.get(position);
        Glide.with(context).load(product.getImage_url()).into(holder.icon);
        holder.name.setText(product.getName());
        String tvPrice = "¥ "+product.getPrice();
        // The styled range starts at index 1, so the currency sign keeps its default size; for a
        // price of 12.5 the text "¥ 12.5" has length 6 and the range 1..6 covers the space and the
        // digits, drawn at 17dp converted to pixels.
        TextHelper.setTextViewSize(CommonUtils.dp2px(context, 17), holder.price, tvPrice, 1, tvPrice.length());
        Resources resources = context.getResources();
        int textViewColor = resources.getColor(R.color.gray_theme);
        String tvSaleMonth = "月销量: "+product.getSales_month();
        // The prefix is five characters long and index 4 is its trailing space, so the gray theme
        // colour covers that space and the sales figure, not the label.
        TextHelper.setTextViewColor(textViewColor, holder.saleMonth, tvSaleMonth, 4, tvSaleMonth.length());
        // The listener reads the product from this tag when tapped, so the product bound most
        // recently to a reused row is the one that opens.
        holder.itemView.setTag(R.id.tag_product, product);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Product productData = (Product) view.getTag(R.id.tag_product);
                Intent intent = new Intent(context, AmbitusProductDetailActivity.class);
                // Only the product id goes into the "product" extra, not the product object.
                intent.putExtra("product", productData.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public AmbitusProductListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row layout params from it.
        return new ViewHolder(mInflater.inflate(R.layout.item_ambitus_product_list_layout, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView icon;
        protected TextView  name;
        protected TextView  price;
        protected TextView  saleMonth;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.price);
            saleMonth = (TextView) itemView.findViewById(R.id.sale_month);
        }
    }
}
