/*
 * Picker activity that shows a configurable number of scroll wheels and returns the chosen index
 * of each. The caller passes a WheelConfig, with column count, weights, title and request code,
 * and a Serializable WheelAction. The activity builds one WheelView per column and asks the action
 * for each column's items and selection. It reloads every column whenever the action reports that
 * a wheel change affected the others. Confirm returns the indexes as an Integer list under PARAMS
 * with RESULT_OK; cancel or a tap on the background just finishes.
 */
package com.cynemex.drivercommon.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynemex.base.BaseAty;
import com.cynemex.drivercommon.wheel.adapters.ArrayWheelAdapter;
import com.cynemex.drivercommon.wheel.widget.OnWheelChangedListener;
import com.cynemex.drivercommon.wheel.widget.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import szaz.taxi.driver.R;

/**
 * 滚动轮选择页面，确认后通过 PARAMS 返回各列选中的索引
 */
public class WheelAty extends BaseAty implements OnWheelChangedListener {
    private static final String EXTRA_CONFIG = "K_CONFIG";
    private static final String EXTRA_ACTION = "K_WHEEL_ACTION";
    private View backgroundView;
    private TextView cancelView;
    private TextView confirmView;
    private TextView titleView;

    private LinearLayout wheelContainer;
    /**
     * Wheels in column order; index i here is the column index passed to WheelAction.
     */
    private List<WheelView> wheels = new ArrayList<>();

    private WheelConfig config;
    private WheelAction action;

    /**
     * Must run after config is read from the intent, because it sets the title from config.
     */
    private void bindViews() {
        backgroundView = findViewById(R.id.layBG);
        cancelView = (TextView) findViewById(R.id.tvCancel);
        confirmView = (TextView) findViewById(R.id.tvConfirm);
        titleView = (TextView) findViewById(R.id.tvTitle);
        wheelContainer = (LinearLayout) findViewById(R.id.wheel_container);

        // All three views route to this activity's onClick, which overrides BaseAty's.
        backgroundView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        titleView.setText(config.getTitle());
    }

    private void createWheels() {
        for (int i = 0; i < config.columns; i++) {
            WheelView wheel = new WheelView(this);
            // Zero width plus a weight splits the container by weight; weights {1, 2} give the
            // second column two thirds.
            wheel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, config.getWeights()[i]));
            wheelContainer.addView(wheel);
            wheels.add(wheel);
            // Each wheel reports scroll changes to onChanged.
            wheel.addChangingListener(this);
        }
    }

    /**
     * 通过相关的配置参数来显示不同的滚动轮数据
     */
    public static void start(Activity context, WheelConfig config, WheelAction action) {
        Intent starter = new Intent(context, WheelAty.class);
        starter.putExtra(EXTRA_CONFIG, config);
        starter.putExtra(EXTRA_ACTION, action);
        // The result comes back under config.requestCode, which is 111 unless the Builder set
        // another.
        context.startActivityForResult(starter, config.requestCode);
        // Passing 0, 0 turns off the opening animation; finishing does the same below.
        context.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_wheel);
        config = (WheelConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        action = (WheelAction) getIntent().getSerializableExtra(EXTRA_ACTION);
        bindViews();
        // The wheels must exist before applyFontScale, which looks them up by column.
        createWheels();
        applyFontScale();
    }

    /**
     * Reloads every column: for each one it asks the action for options given that wheel's current
     * item, swaps in a new adapter and moves to the returned selection; a null result leaves that
     * column unchanged.
     */
    public void applyFontScale() {
        for (int i = 0; i < config.columns; i++) {
            WheelView column = wheels.get(i);
            WheelOptions options = action.loadOptions(i, wheels.get(i).getCurrentItem());
            if (options != null) {
                List<String> items = options.getItems();
                // The items are copied into an array because ArrayWheelAdapter is built from an
                // array.
                String[] dataSrc = items.toArray(new String[items.size()]);
                column.setViewAdapter(new ArrayWheelAdapter<>(this, dataSrc));
                column.setCurrentItem(options.getSelectedIndex());
            }
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Finds the moved wheel's column by identity; other columns are reloaded only when the
        // action returns true.
        for (int i = 0; i < config.columns; i++) {
            if (wheels.get(i) == wheel) {
                boolean isContinue = action.onWheelChanged(i, newValue);
                if (isContinue) {
                    applyFontScale();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvCancel || v.getId() == R.id.layBG) {
            finish();
            overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.tvConfirm) {
            // Capacity is the column count, and each entry is that column's current index; two
            // columns at items 3 and 0 give [3, 0].
            ArrayList<Integer> selected = new ArrayList<>(config.getColumns());
            for (int i = 0; i < config.columns; i++) {
                WheelView wheel = wheels.get(i);
                selected.add(wheel.getCurrentItem());
            }
            Intent data = new Intent();
            // CommonAty reads this list back with getSerializableExtra as a List<Integer> for
            // request 111.
            data.putIntegerArrayListExtra("PARAMS", selected);
            setResult(Activity.RESULT_OK, data);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 滚动轮配置信息。请使用此类的构建器 {@link WheelConfig.Builder}
     * 构建相关的基本配置信息
     */
    public static class WheelConfig implements Serializable {
        private int requestCode;
        /**
         * 滚动轮列数
         */
        private int columns;

        /**
         * 滚动轮权重，未设置时每列为1
         */
        private int[] weights;

        /**
         * 此标题显示在滚动轮布局的头部。
         */
        private String title;

        /**
         * Only Builder calls this, and build replaces a null weights array with the default, so
         * weights is never null here.
         */
        private WheelConfig(int columns, String title, int requestCode, int[] weights) {
            this.columns = columns;
            this.title = title;
            this.weights = weights;
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public int getColumns() {
            return columns;
        }

        public String getTitle() {
            return title;
        }

        public int[] getWeights() {
            return weights;
        }

        public static class Builder {
            private int requestCode;
            private int columns;
            private String title;
            //未设置时每列权重为1
            private int[] weights;

            /**
             * 默认构建一个ColumnCount的Builder设置
             *
             * @param columns WheelCount 列数
             * @param title   滚动轮标题
             */
            public Builder(int columns, String title) {
                this.columns = columns;
                this.title = title;
                // Default request code 111 is the code CommonAty routes to SelectionListener.
                requestCode = 111;
            }

            public Builder weights(int[] weights) {
                this.weights = weights;
                if (this.weights.length != columns) {
                    new Error("weights 长度必须是 columns");
                }
                return this;
            }

            public Builder requestCode(int requestCode) {
                this.requestCode = requestCode;
                return this;
            }

            public WheelConfig build() {
                if (weights == null) {
                    // Default weights are 1 per column; 3 columns give {1, 1, 1}, so the columns
                    // share the width equally.
                    weights = new int[columns];
                    for (int i = 0; i < weights.length; i++) {
                        weights[i] = 1;
                    }
                }
                return new WheelConfig(columns, title, requestCode, weights);
            }
        }
    }


    /**
     * 提供滚动轮每列的数据，和默认选中项，用于显示或更新。
     * 此类的基本思想是根据传入的列索引 columnIndex 和 currentIndex提供滚轮
     * 之间的联动。
     */
    public static class WheelOptions {
        private List<String> items;
        /**
         * Position within items that is shown as chosen when the column is loaded.
         */
        private int selectedIndex;

        public WheelOptions(List<String> items, int selectedIndex) {
            this.items = items;
            this.selectedIndex = selectedIndex;
        }

        public List<String> getItems() {
            return items;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }
    }

    /**
     * Extends Serializable because it travels as an Intent extra, so any fields an implementation
     * holds must be serializable too.
     */
    public interface WheelAction extends Serializable {
        /**
         * 加载滚动轮 第 columnIndex 列的数据，
         * 默认选中项为 currentItem。
         * 可指定默认选中的数据位置
         *
         * @param columnIndex 滚动轮列序号
         * @param currentItem 该列当前选中选项
         */
        WheelOptions loadOptions(int columnIndex, int currentItem);

        /**
         * 滚动轮 columnIndex 滚动到 newValue
         *
         * @return 若此方法更改了别列数据，必须要返回 true，
         * 将调用 {@link WheelAty#applyFontScale()} 更新别列数据。
         */
        boolean onWheelChanged(int columnIndex, int newValue);

    }
}
