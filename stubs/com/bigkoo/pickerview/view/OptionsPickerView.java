// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): up to three cascading wheels.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this(context, listener, new LinearLayout(context));
    }

    private OptionsPickerView(Context context, OnOptionsSelectListener listener, LinearLayout row) {
        super(context, row);
        this.listener = listener;
        for (int i = 0; i < wheels.length; i++) {
            // The wheels here are platform NumberPickers; the library draws its own WheelView
            // widgets.
            NumberPicker picker = new NumberPicker(context);
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = picker;
        }
        wheels[0].setOnValueChangedListener((p, o, n) -> fill(1));
        wheels[1].setOnValueChangedListener((p, o, n) -> fill(2));
    }

    /**
     * The second and third lists may be null for fewer wheels; each level is indexed by the
     * choices above it.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        setValues(wheels[0], items1);
        fill(1);
    }

    private void fill(int level) {
        if (level == 1) {
            setValues(wheels[1], items2 == null ? null : pick(items2, wheels[0].getValue()));
            level = 2;
        }
        if (level == 2) {
            List<List<T>> third = items3 == null ? null : pick(items3, wheels[0].getValue());
            setValues(wheels[2], third == null ? null : pick(third, wheels[1].getValue()));
        }
    }

    private static <E> E pick(List<E> list, int index) {
        return index < list.size() ? list.get(index) : null;
    }

    private static void setValues(NumberPicker picker, List<?> items) {
        if (items == null || items.isEmpty()) {
            picker.setVisibility(View.GONE);
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(0);
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            // The library shows an item's getPickerViewText() when the item implements
            // IPickerViewData; this stub always uses String.valueOf, that is, toString.
            names[i] = String.valueOf(items.get(i));
        }
        picker.setVisibility(View.VISIBLE);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(Math.min(picker.getValue(), names.length - 1));
    }

    @Override
    protected void returnData(View v) {
        if (listener != null) {
            listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
        }
    }
}
