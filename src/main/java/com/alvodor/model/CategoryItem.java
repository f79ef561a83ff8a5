/*
 * Holds one video category's numeric id and name, as filled by AppUtils.parseCategories from
 * vcat_id and vcat_name.
 */
package com.alvodor.model;

public class CategoryItem {
    int catId;
    String catName;

    public int getCatId() {
        return catId;
    }

    public void setCatId(int _catId) {
        this.catId = _catId;
    }

    public void setCatName(String _catName) {
        this.catName = _catName;
    }

    public String getCatName() {
        return catName;
    }
}
