/*
 * Shows a bottom sheet with a wheel of display strings and writes the value of the chosen entry
 * into a caller's TextView. The wheel shows spellList, but OK writes valueList at the same index
 * and stores that index as the TextView's tag. Opening the dialog again for the same TextView
 * reads the tag to start the wheel at the last choice.
 */
package cn.calmelor.jdd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.wheel.widget.OnWheelChangedListener;
import cn.calmelor.jdd.wheel.widget.WheelView;
import cn.calmelor.jdd.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.HashMap;

//滚轮选择对话框，选中后把对应的值写入传入的TextView
public class OptometryAddDialog extends Dialog {

    private Context context;
    ArrayWheelAdapter<String> adapter;


    /**
     * valueList must be at least as long as spellList, because OK indexes it by wheel position,
     * and any tag already on view must be an Integer.
     */
    public OptometryAddDialog(final Context context,final TextView view,final String[] spellList,final String[] valueList) {


        super(context, R.style.transparent_dialog);
        this.context = context;
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_optionmetry, null);
        Button okButton = (Button) dialog_view.findViewById(R.id.dialog_op_ok);
        final WheelView wheel = (WheelView) dialog_view.findViewById(R.id.dialog_op_wheel);
        adapter = new ArrayWheelAdapter<String>(context,spellList);
        wheel.setViewAdapter(adapter);
        wheel.setIsChangeTextColor(true);
        wheel.setDrawShadows(false);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The adapter's map links wheel indices to item TextViews; the item leaving the
                // selection turns gray_30 and the new one black_50_70, and an index with no entry
                // is skipped.
                HashMap<Integer,TextView> map = adapter.getTextViewHashMap();
                if(map!=null){
                    TextView oldTextView = map.get(oldValue);
                    TextView newTextView = map.get(newValue);
                    if(oldTextView!=null)
                        oldTextView.setTextColor(context.getResources().getColor(R.color.gray_30));
                    if(newTextView!=null)
                        newTextView.setTextColor(context.getResources().getColor(R.color.black_50_70));
                }
            }
        });

        // A tag of 4 opens the wheel on item 4; a view with no tag starts at item 0.
        if(view.getTag()!=null){
            wheel.setCurrentItem((Integer)view.getTag());
        }else{
            wheel.setCurrentItem(0);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with the wheel on item 5, the text becomes valueList[5] and the tag
                // becomes 5 for the next opening.
                view.setText(valueList[wheel.getCurrentItem()]);
                view.setTag(wheel.getCurrentItem());
                cancel();
            }
        });

        setContentView(dialog_view);
        setCanceledOnTouchOutside(true);//设置点击空白处可以消失
        WindowManager windowManager = ((Activity)context).getWindowManager();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_filter_anim2);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The sheet spans the full display width and sits on the bottom edge.
        lp.width = windowManager.getDefaultDisplay().getWidth() * 1;
        window.setAttributes(lp);
        show();
    }

}
