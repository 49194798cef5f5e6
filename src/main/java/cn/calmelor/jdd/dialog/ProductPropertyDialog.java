/*
 * Bottom sheet that lists a product's properties as name and value rows and closes from its cancel
 * control. The constructor reads the property list from the given ProductDetail before building
 * the view, because the rows are filled from that list. Once layout has run, the sheet's height is
 * capped at 17/25 of the screen height.
 */
package cn.calmelor.jdd.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.BottomDialog;
import cn.calmelor.jdd.entity.ProductDetail;
import cn.calmelor.jdd.entity.ProductDetailProperty;
import cn.calmelor.jdd.utils.CommonUtils;

import java.util.List;

/**
 * <p>描述： 商品属性<br>
 */
public class ProductPropertyDialog extends BottomDialog implements View.OnClickListener
{
	private final LayoutInflater mInflater;
	private final Context mContext;
	private final ProductDetail mProductDetail;
	private List<ProductDetailProperty> mProperties;
	
	public ProductPropertyDialog(Context context, ProductDetail detail)
	{
		super(context, R.layout.dialog_product_property);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mProductDetail = detail;
		initData();
		initView();
	}
	
	private void initData()
	{
		mProperties = mProductDetail.getProperties();
	}
	
	private void initView()
	{
		
		final View root = getContentView();
		
		// Posting defers the check until after layout, when getHeight returns the measured height
		// rather than 0.
		root.post(new Runnable()
		{
			@Override
			public void run()
			{
				// E.g. a 1920 px screen gives 1920 * 17 / 25 = 32640 / 25 = 1305 after integer
				// division.
				int maxHeight = CommonUtils.getScreenHeight(mContext) * 17 / 25;
				int rootHeight = root.getHeight();
				if (rootHeight > maxHeight)
				{
					ViewGroup.LayoutParams params = root.getLayoutParams();
					params.height = maxHeight;
					root.setLayoutParams(params);
				}
			}
		});
		
		
		root.findViewById(R.id.dialog_product_property_cancel).setOnClickListener(this);
		
		addPropertyView((ViewGroup) root.findViewById(R.id.dialog_product_property_property_container));
	}
	
	private void addPropertyView(ViewGroup container)
	{
		
		// One row per property, added in list order.
		for(int x = 0; x < mProperties.size(); x++)
		{
			ProductDetailProperty property = mProperties.get(x);
			// Inflated without attaching so the container's layout params apply, then added
			// explicitly below.
			View view = mInflater.inflate(R.layout.dialog_product_property_item, container, false);
			TextView name = (TextView) view.findViewById(R.id.dialog_product_property_name);
			name.setText(property.getName());
			TextView value = (TextView) view.findViewById(R.id.dialog_product_property_value);
			value.setText(property.getValue());
			container.addView(view);
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.dialog_product_property_cancel:
				dismiss();
				break;
		}
	}
	
}
