/*
 * Builds the fixed option lists for several filter categories: each static set method makes a new
 * ArrayList, fills it with newly built FilterCondition entries, and returns it. Every entry gets a
 * fixed name, a gender code, a left-image flag and selection cleared. FilterCondition is a plain
 * mutable holder, and callers change its selection through setSeleted. Because every call builds
 * new entries, selection changes on one returned list never appear in the list from a later call.
 * Each list keeps the insertion order of its method, so an option's index within a category is
 * fixed.
 */
package cn.calmelor.jdd.values;

import java.util.ArrayList;
import java.util.List;

//筛选条件
public class FilterData {
    /**
     * One selectable filter option. Its fields default to 0, null and false, but every builder
     * below calls all four setters, so entries from those lists never carry these defaults.
     */
    public static class FilterCondition {
        /**
         * Gender code: 1 and 0 appear only in setgenderData, and every other builder uses 2.
         */
        private int gender;
        private String filterName;
        /**
         * Selection state: every builder sets it to false, and after that only setSeleted changes
         * it.
         */
        private boolean isSeleted;
        /**
         * Whether a left-hand image is drawn for the option. It is true for both gender entries
         * and for the second and third frame entries, and false everywhere else.
         */
        private boolean isDrawLeftImageView;

        public String getFilterName() {
            return filterName;
        }

        public int getGender() {
            return gender;
        }


        public boolean isSeleted() {
            return isSeleted;
        }

        public boolean isDrawLeftImageView() {
            return isDrawLeftImageView;
        }

        public void setDrawLeftImageView(boolean drawLeftImageView) {
            isDrawLeftImageView = drawLeftImageView;
        }

        public void setFilterName(String filterName) {
            this.filterName = filterName;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setSeleted(boolean seleted) {
            isSeleted = seleted;
        }


    }

    /**
     * Returns nine colour options in a fixed order, with the catch-all "其他颜色" at index 8. All of
     * them use gender 2 and no left image.
     */
    public static List<FilterCondition> setColorData() {
        List<FilterCondition> datas = new ArrayList<FilterCondition>();
        // Each entry repeats the same four-setter block. To add an option, copy a block and add it
        // to datas; where you add it decides its list index.
        FilterCondition filterCondition = new FilterCondition();
        filterCondition.setDrawLeftImageView(false);
        filterCondition.setFilterName("红色");
        filterCondition.setGender(2);
        filterCondition.setSeleted(false);
        datas.add(filterCondition);
        FilterCondition filterCondition1 = new FilterCondition();
        filterCondition1.setDrawLeftImageView(false);
        filterCondition1.setFilterName("蓝色");
        filterCondition1.setGender(2);
        filterCondition1.setSeleted(false);
        datas.add(filterCondition1);
        FilterCondition filterCondition2 = new FilterCondition();
        filterCondition2.setDrawLeftImageView(false);
        filterCondition2.setFilterName("绿色");
        filterCondition2.setGender(2);
        filterCondition2.setSeleted(false);
        datas.add(filterCondition2);
        FilterCondition filterCondition3 = new FilterCondition();
        filterCondition3.setDrawLeftImageView(false);
        filterCondition3.setFilterName("棕色");
        filterCondition3.setGender(2);
        filterCondition3.setSeleted(false);
        datas.add(filterCondition3);
        FilterCondition filterCondition4 = new FilterCondition();
        filterCondition4.setDrawLeftImageView(false);
        filterCondition4.setFilterName("黑色");
        filterCondition4.setGender(2);
        filterCondition4.setSeleted(false);
        datas.add(filterCondition4);
        FilterCondition filterCondition5 = new FilterCondition();
        filterCondition5.setDrawLeftImageView(false);
        filterCondition5.setFilterName("枪色");
        filterCondition5.setGender(2);
        filterCondition5.setSeleted(false);
        datas.add(filterCondition5);
        FilterCondition filterCondition6 = new FilterCondition();
        filterCondition6.setDrawLeftImageView(false);
        filterCondition6.setFilterName("金色");
        filterCondition6.setGender(2);
        filterCondition6.setSeleted(false);
        datas.add(filterCondition6);
        FilterCondition filterCondition7 = new FilterCondition();
        filterCondition7.setDrawLeftImageView(false);
        filterCondition7.setFilterName("银色");
        filterCondition7.setGender(2);
        filterCondition7.setSeleted(false);
        datas.add(filterCondition7);
        FilterCondition filterCondition8 = new FilterCondition();
        filterCondition8.setDrawLeftImageView(false);
        filterCondition8.setFilterName("其他颜色");
        filterCondition8.setGender(2);
        filterCondition8.setSeleted(false);
        datas.add(filterCondition8);
        return datas;
    }
    /**
     * Returns two entries: "男神" with gender 1 at index 0 and "女神" with gender 0 at index 1. These
     * are the only entries with a gender other than 2, and both draw the left image.
     */
    public static List<FilterCondition> setgenderData(){
        List<FilterCondition> datas = new ArrayList<FilterCondition>();
        FilterCondition filterCondition = new FilterCondition();
        filterCondition.setDrawLeftImageView(true);
        filterCondition.setFilterName("男神");
        filterCondition.setGender(1);
        filterCondition.setSeleted(false);
        datas.add(filterCondition);
        FilterCondition filterCondition1 = new FilterCondition();
        filterCondition1.setDrawLeftImageView(true);
        filterCondition1.setFilterName("女神");
        filterCondition1.setGender(0);
        filterCondition1.setSeleted(false);
        datas.add(filterCondition1);
        return datas;
    }
    /**
     * Returns two options, both with gender 2 and no left image.
     */
    public static List<FilterCondition> setGoodsTypeData(){
        List<FilterCondition> datas = new ArrayList<FilterCondition>();
        FilterCondition filterCondition = new FilterCondition();
        filterCondition.setDrawLeftImageView(false);
        filterCondition.setFilterName("太阳镜");
        filterCondition.setGender(2);
        filterCondition.setSeleted(false);
        datas.add(filterCondition);
        FilterCondition filterCondition1 = new FilterCondition();
        filterCondition1.setDrawLeftImageView(false);
        filterCondition1.setFilterName("光学镜架");
        filterCondition1.setGender(2);
        filterCondition1.setSeleted(false);
        datas.add(filterCondition1);
        return datas;
    }
    /**
     * Returns three options. Index 0 has no left image, while indexes 1 and 2 draw one, so
     * isDrawLeftImageView differs between entries in this list.
     */
    public static List<FilterCondition> setFrameTypeData(){
        List<FilterCondition> datas = new ArrayList<FilterCondition>();
        FilterCondition filterCondition = new FilterCondition();
        filterCondition.setDrawLeftImageView(false);
        filterCondition.setFilterName("全框");
        filterCondition.setGender(2);
        filterCondition.setSeleted(false);
        datas.add(filterCondition);
        FilterCondition filterCondition1 = new FilterCondition();
        filterCondition1.setDrawLeftImageView(true);
        filterCondition1.setFilterName("半框");
        filterCondition1.setGender(2);
        filterCondition1.setSeleted(false);
        datas.add(filterCondition1);
        FilterCondition filterCondition2 = new FilterCondition();
        filterCondition2.setDrawLeftImageView(true);
        filterCondition2.setFilterName("无框");
        filterCondition2.setGender(2);
        filterCondition2.setSeleted(false);
        datas.add(filterCondition2);
        return datas;
    }
    /**
     * Returns six options in a fixed order, with the catch-all "其他" last at index 5. All of them
     * use gender 2 and no left image.
     */
    public static List<FilterCondition> setFrameMaterailData(){
        List<FilterCondition> datas = new ArrayList<FilterCondition>();
        FilterCondition filterCondition = new FilterCondition();
        filterCondition.setDrawLeftImageView(false);
        filterCondition.setFilterName("塑胶钛");
        filterCondition.setGender(2);
        filterCondition.setSeleted(false);
        datas.add(filterCondition);
        FilterCondition filterCondition1 = new FilterCondition();
        filterCondition1.setDrawLeftImageView(false);
        filterCondition1.setFilterName("板材");
        filterCondition1.setGender(2);
        filterCondition1.setSeleted(false);
        datas.add(filterCondition1);
        FilterCondition filterCondition2 = new FilterCondition();
        filterCondition2.setDrawLeftImageView(false);
        filterCondition2.setFilterName("金属");
        filterCondition2.setGender(2);
        filterCondition2.setSeleted(false);
        datas.add(filterCondition2);
        FilterCondition filterCondition3 = new FilterCondition();
        filterCondition3.setDrawLeftImageView(false);
        filterCondition3.setFilterName("塑钢");
        filterCondition3.setGender(2);
        filterCondition3.setSeleted(false);
        datas.add(filterCondition3);
        FilterCondition filterCondition4 = new FilterCondition();
        filterCondition4.setDrawLeftImageView(false);
        filterCondition4.setFilterName("钛");
        filterCondition4.setGender(2);
        filterCondition4.setSeleted(false);
        datas.add(filterCondition4);
        FilterCondition filterCondition5 = new FilterCondition();
        filterCondition5.setDrawLeftImageView(false);
        filterCondition5.setFilterName("其他");
        filterCondition5.setGender(2);
        filterCondition5.setSeleted(false);
        datas.add(filterCondition5);
        return datas;
    }

}
