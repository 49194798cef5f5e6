/*
 * Shows up to four try-wear products in fixed slots (index 0 left top, 1 right top, 2 left bottom,
 * 3 right bottom), each with a name, a price and a checkbox. Products come from the argument list
 * under PRODUCT or one slot at a time through setProduct, with list index equal to slot index.
 * Tapping a name opens that product's detail screen through the host activity with request code
 * 112. Each checkbox change reports the number of unchecked boxes to the host's
 * TryWearPair4Listener, and the public query methods let callers read or reset the checkbox state.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.entity.TryWearProduct;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.TextHelper;

import java.util.ArrayList;

public class TryWearPair4Fragment extends TryWearBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private static final String TAG = "TryWearPair4Fragment";

    public static final String PRODUCT = "product";

    private TryWearPair4Listener mListener;

    /**
     * Index matches the slot index; slots past the list's size keep their layout defaults.
     */
    private ArrayList<TryWearProduct> mProduct;

    /**
     * The order of these three arrays defines the slot indices that every method here relies on.
     */
    private CheckBox[] mCheckboxes = new CheckBox[4];
    private TextView[] mDescriptionArray = new TextView[4];
    private TextView[] mPriceArray = new TextView[4];

    public static TryWearPair4Fragment getInstance(Bundle args)
    {
        TryWearPair4Fragment fragment = new TryWearPair4Fragment();

        if (args != null)
        {
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * The host must implement TryWearPair4Listener because onCheckedChanged calls it; otherwise
     * attaching throws.
     */
    @Override public void onAttach(Activity activity)
    {
        if (activity instanceof TryWearPair4Listener)
        {
            mListener = (TryWearPair4Listener)activity;
        }
        else
        {
            throw new RuntimeException("你猜原因是什么?");
        }

        super.onAttach(activity);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_try_wear_pair4_try_above, container, false);

        initData();
        initViews(view);
        return view;
    }

    private void initData()
    {
        Bundle args = getArguments();

        if (args != null)
        {
            mProduct = (ArrayList)args.getParcelableArrayList(PRODUCT);
        }
    }

    private void initViews(View view)
    {
        mCheckboxes[0] = (CheckBox)view.findViewById(R.id.activity_try_wear_pair4_try_above_left_top_checked_flag);
        mCheckboxes[1] = (CheckBox)view.findViewById(R.id.activity_try_wear_pair4_try_above_right_top_checked_flag);
        mCheckboxes[2] = (CheckBox)view.findViewById(R.id.activity_try_wear_pair4_try_above_left_bottom_checked_flag);
        mCheckboxes[3] = (CheckBox)view.findViewById(R.id.activity_try_wear_pair4_try_above_right_bottom_checked_flag);

        // 监听
        for (CheckBox flag : mCheckboxes)
        {
            flag.setOnCheckedChangeListener(this);
        }

        mDescriptionArray[0] =
                (TextView)view.findViewById(R.id.activity_try_wear_pair4_try_above_left_top_description);
        mDescriptionArray[1] =
                (TextView)view.findViewById(R.id.activity_try_wear_pair4_try_above_right_top_description);
        mDescriptionArray[2] =
                (TextView)view.findViewById(R.id.activity_try_wear_pair4_try_above_left_bottom_description);
        mDescriptionArray[3] =
                (TextView)view.findViewById(R.id.activity_try_wear_pair4_try_above_right_bottom_description);

        // 点击监听
        for (TextView description : mDescriptionArray)
        {
            description.setOnClickListener(this);
        }

        mPriceArray[0] = (TextView)view.findViewById(R.id.activity_try_wear_pair4_try_above_left_top_price);
        mPriceArray[1] = (TextView)view.findViewById(R.id.activity_try_wear_pair4_try_above_right_top_price);
        mPriceArray[2] = (TextView)view.findViewById(R.id.activity_try_wear_pair4_try_above_left_bottom_price);
        mPriceArray[3] = (TextView)view.findViewById(R.id.activity_try_wear_pair4_try_above_right_bottom_price);

        refreshView();
    }

    /**
     * ArrayList.add inserts and shifts later items right; pos larger than the list's size throws
     * IndexOutOfBoundsException, and only slot pos is repainted.
     */
    public void setProduct(TryWearProduct product, int pos)
    {
        if (mProduct == null)
        {
            mProduct = new ArrayList<>();
        }

        this.mProduct.add(pos, product);
        refreshPortView(pos);
    }

    private void refreshPortView(int pos)
    {
        TryWearProduct product = mProduct.get(pos);

        mDescriptionArray[pos].setText(product.getName());
        setPrice(mPriceArray[pos], product.getPrice());
    }

    private void refreshView()
    {
        if (mProduct != null)
        {
            // Bounded by both lengths, so a list longer than four shows only its first four
            // products.
            for (int x = 0; x < mProduct.size() && x < mDescriptionArray.length; x ++)
            {
                TryWearProduct product = mProduct.get(x);

                mDescriptionArray[x].setText(product.getName());
                setPrice(mPriceArray[x], product.getPrice());
            }
        }
    }

    private void setPrice(TextView t, double price)
    {
        String nameStr = "" + price;
        int size = CommonUtils.dp2px(getActivity(), 12);
        TextHelper.setTextViewSize(size, t,
                getResources().getString(R.string.activity_try_wear_price, nameStr), 0, 1);
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_try_wear_pair4_try_above_left_top_description:
                startDetailActivity(0);
                break;

            case R.id.activity_try_wear_pair4_try_above_right_top_description:
                startDetailActivity(1);
                break;

            case R.id.activity_try_wear_pair4_try_above_left_bottom_description:
                startDetailActivity(2);
                break;

            case R.id.activity_try_wear_pair4_try_above_right_bottom_description:
                startDetailActivity(3);
                break;

            default:
                break;
        }
    }

    /**
     * pos must be a valid index into mProduct; an empty slot would throw here.
     */
    private void startDetailActivity(int pos)
    {
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra("product", Long.parseLong(mProduct.get(pos).getId()));
        getActivity().startActivityForResult(intent, 112);
    }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Called for every change, checked or unchecked; the listener receives the unchecked
        // count, not the checked one.
        mListener.onSelectedNumChanged(getUnselectedNum());
    }

    /**
     * Example: boxes 0 and 2 checked gives 2.
     */
    public  int getUnselectedNum()
    {
        int num = 0;

        for (CheckBox flag : mCheckboxes)
        {
            if (!flag.isChecked())
            {
                num ++;
            }
        }

        return num;
    }

    /**
     * Positions are 1-based: with boxes 1 and 3 unchecked the result is [2, 4].
     */
    public ArrayList<Integer> getUnselectedPos()
    {
        ArrayList<Integer> pos = new ArrayList<>();

        for (int x = 0; x < mCheckboxes.length; x ++)
        {
            if (!mCheckboxes[x].isChecked())
            {
                pos.add(x + 1);
            }
        }

        return pos;
    }

    /**
     * Scans downward from the 1-based maxPosition and returns the highest unchecked position not
     * above it, or -1 if none. Example: maxPosition 4, box 3 checked and box 2 unchecked returns
     * 3. maxPosition of 0 or below returns -1 at once; above 4 indexes past the array.
     */
    public int getLastUnselectedPosition(int maxPosition)
    {
        for (; maxPosition > 0; maxPosition --)
        {
            if (!mCheckboxes[maxPosition - 1].isChecked())
            {
                return maxPosition;
            }
        }

        return -1;
    }

    /**
     * Returns the live array, so callers act on the on-screen boxes.
     */
    public CheckBox[] getCheckboxes()
    {
        return mCheckboxes;
    }

    /**
     * True only when all four boxes are checked.
     */
    public boolean isSelectedAll()
    {
        return getUnselectedPos().size() == 0;
    }

    public void clearSelected()
    {
        // CompoundButton notifies only on an actual change, so the listener hears once per box
        // that was checked.
        for (CheckBox flag: mCheckboxes)
        {
            flag.setChecked(false);
        }
    }

    public interface TryWearPair4Listener
    {
        /**
         * num is the count of unchecked boxes, from 0 to 4.
         */
        void onSelectedNumChanged(int num);
    }
}
