/*
 * Shows product thumbnails with a price and a shortened name, either as browsing history or as
 * similar products depending on the isHistory flag. Each row's icon is forced to the square size
 * given to the constructor. Taps are passed to an IProductHistorySimilar listener along with the
 * position, the item and that flag. onCreateViewHolder inflates the row and the ViewHolder caches
 * its views.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.HistorySimilar;
import cn.calmelor.jdd.itf.IProductHistorySimilar;

import com.bumptech.glide.Glide;

import java.util.List;

public class HistorySimilarAdapter extends RecyclerView.Adapter<HistorySimilarAdapter.ViewHolder> {
    private final LayoutInflater mInflater;
    private List<HistorySimilar> mData;
    private int mIconSize;
    private Context mContext;
    IProductHistorySimilar listener;
    boolean isHistory;


    public HistorySimilarAdapter(Context context, List<HistorySimilar> historySimilar, int iconSize, IProductHistorySimilar listener,boolean isHistory) {
        mData = historySimilar;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mIconSize = iconSize;
        this.listener = listener;
        this.isHistory = isHistory;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (mData == null) ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(HistorySimilarAdapter.ViewHolder holder, final int position) {
        // The size is set on every bind, so reused rows keep the same square icon.
        setIconWidth(holder.mIcon);
        final HistorySimilar historySimilar = mData.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the position captured when the row was bound, not the holder's
                // current adapter position.
                listener.onClickItem(position,historySimilar, isHistory);
            }
        });
        Glide.with(mContext).load(historySimilar.getUrl()).into(holder.mIcon);
        holder.mPrice.setText("¥"+historySimilar.getPrice());
        String name = historySimilar.getName();
        // Names longer than 8 characters are cut to the first 8 plus "...", so a 10-character name
        // shows 8 characters and the ellipsis; a null name would throw here.
        if (name.length() > 8) name = name.substring(0, 8)+ "...";
        holder.mName.setText(name);

    }

    @Override
    public HistorySimilarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_similar_view, parent, false);
        return new ViewHolder(view);
    }

    /**
     * This assumes the icon already has layout params from the inflated XML, since there is no
     * null check; width and height both become mIconSize pixels.
     */
    public void setIconWidth(ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = mIconSize;
        params.height = mIconSize;
        imageView.setLayoutParams(params);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIcon;
        public TextView mName;
        public TextView mPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.icon);
            mName = (TextView) itemView.findViewById(R.id.name);
            mPrice = (TextView) itemView.findViewById(R.id.price);
        }
    }
}
