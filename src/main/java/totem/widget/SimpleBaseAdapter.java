/*
 * Inflates one layout per row, recycles the rows the list hands back, and lets a subclass fill
 * each row through a ViewHolder that caches child views by id. data may be null, which counts as
 * an empty list.
 */
package totem.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一布局的列表适配器，子类在 reuseItemView 里填充 ViewHolder 中的控件
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected List<T> data;
    private final LayoutInflater inflater;
    private final int layoutId;

    public SimpleBaseAdapter(Context context, List<T> data, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The holder is created once per inflated row and carried in its tag, so recycled rows
            // reuse it.
            convertView = inflater.inflate(layoutId, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Called for new and recycled rows alike, so the subclass must set every field each time
        // or old values will show through.
        reuseItemView(position, convertView, (ViewHolder) convertView.getTag());
        return convertView;
    }

    public abstract void reuseItemView(int position, View convertView, ViewHolder holder);

    public class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<View>();

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            // The first lookup of an id searches the row; later lookups come from the SparseArray.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked: a wrong target type fails with ClassCastException where the caller
            // assigns the result.
            return (V) view;
        }
    }
}
