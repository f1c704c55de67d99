package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the city picker (com.lljjcoder): reads the provinces and cities of the resource
 * cities.txt next to this class and shows a bottom dialog built in code with a province wheel and a
 * linked city wheel; confirm passes the chosen province and city (district null) to the listener.
 * Written for this project; not the library's code.
 */
public class CityPickerView {

    private static final String TAG = "CityPickerView";

    private final List<ProvinceBean> provinces = new ArrayList<>();
    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
        if (!provinces.isEmpty()) {
            return;
        }
        // The provinces and cities come from the plain-text resource cities.txt next to this
        // class, one "province: city, city" line each, with lines starting with # skipped, whereas
        // the library ships its own region data.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                CityPickerView.class.getResourceAsStream("cities.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (line.startsWith("#") || colon < 0) {
                    continue;
                }
                ProvinceBean province = new ProvinceBean(line.substring(0, colon).trim());
                for (String city : line.substring(colon + 1).split(",")) {
                    province.getCityList().add(new CityBean(city.trim()));
                }
                provinces.add(province);
            }
        } catch (IOException e) {
            Log.e(TAG, "region data not readable", e);
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor(config.getTitleBackgroundColor()));
        TextView cancel = barText("取消", config.getCancelTextColor());
        TextView title = barText(config.getTitle(), config.getTitleTextColor());
        title.setTextSize(config.getTitleTextSize());
        title.setGravity(Gravity.CENTER);
        TextView confirm = barText("确定", config.getConfirmTextColor());
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor(config.getLineColor()));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.getLineHeight()));

        LinearLayout wheels = new LinearLayout(context);
        final NumberPicker provincePicker = new NumberPicker(context);
        final NumberPicker cityPicker = new NumberPicker(context);
        wheels.addView(provincePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getName();
        }
        fill(provincePicker, names, indexOf(names, config.getDefaultProvinceName()), config.isProvinceCyclic());
        fillCities(cityPicker, provinces.get(provincePicker.getValue()), config.getDefaultCityName());
        provincePicker.setOnValueChangedListener((picker, oldVal, newVal) ->
                fillCities(cityPicker, provinces.get(newVal), null));

        cancel.setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            ProvinceBean province = provinces.get(provincePicker.getValue());
            List<CityBean> cities = province.getCityList();
            if (listener != null) {
                listener.onSelected(province, cities.get(Math.min(cityPicker.getValue(), cities.size() - 1)), null);
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView barText(String text, String color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void fillCities(NumberPicker picker, ProvinceBean province, String selected) {
        List<CityBean> cities = province.getCityList();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        fill(picker, names, indexOf(names, selected), config.isCityCyclic());
    }

    private static void fill(NumberPicker picker, String[] names, int value, boolean cyclic) {
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
    }

    /** Index of the first name that starts with the wanted one ("广东" finds "广东省"), else 0. */
    private static int indexOf(String[] names, String wanted) {
        for (int i = 0; wanted != null && i < names.length; i++) {
            if (names[i].startsWith(wanted)) {
                return i;
            }
        }
        return 0;
    }
}
