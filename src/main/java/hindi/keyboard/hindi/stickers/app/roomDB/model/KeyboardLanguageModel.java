/*
 * Holds a keyboard language's id, code, name and layout list; two plain instances are equal when
 * their ids match, and addLayoutsModel skips layouts already in the list.
 */
package hindi.keyboard.hindi.stickers.app.roomDB.model;

import java.util.ArrayList;
import java.util.List;

public class KeyboardLanguageModel {
    public long id;
    private String code;
    private String name;
    private List<LayoutsModel> layoutsModelList;

    public KeyboardLanguageModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reports 0 rather than failing when no list was ever set or added.
     */
    public int getLayoutCount() {
        return layoutsModelList == null ? 0 : layoutsModelList.size();
    }

    public List<LayoutsModel> getLayoutsModelList() {
        return layoutsModelList;
    }

    public void setLayoutsModelList(List<LayoutsModel> layoutsModelList) {
        this.layoutsModelList = layoutsModelList;
    }

    /**
     * Creates the list on first use; whether a layout counts as already present depends on
     * LayoutsModel's equals.
     */
    public void addLayoutsModel(LayoutsModel layoutsModel) {
        if (layoutsModelList == null)
            layoutsModelList = new ArrayList<>();

        //add layout only if not already added.
        if (!layoutsModelList.contains(layoutsModel))
            layoutsModelList.add(layoutsModel);
    }

    //for comparison between two KeyboardLanguage objects for equality.
    @Override
    public boolean equals(Object object) {
        // Only exact KeyboardLanguageModel instances compare by id; subclasses fall back to
        // identity. hashCode is derived from id to match.
        if (object != null && object.getClass().equals(KeyboardLanguageModel.class))
            return this.id == ((KeyboardLanguageModel) object).getId();
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves; for example, id
        // 4294967297 (high half 1, low half 1) hashes to 0.
        return (int) (id ^ (id >>> 32));
    }
}
