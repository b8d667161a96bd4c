package hindi.keyboard.hindi.stickers.app.roomDB.dao;

import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import java.util.List;

public interface LayoutsDao {

    void insert(LayoutsModel layout);

    int delete(LayoutsModel layout);

    int update(LayoutsModel layout);

    long[] insertAll(List<LayoutsModel> layouts);

    List<LayoutsModel> getAll();

    void updateEnabledByIds(List<Long> ids, boolean enabled);

    List<LayoutsModel> getByIds(List<Long> ids);

    List<LayoutsModel> getByGroup(long groupId);

    List<LayoutsModel> getChildren(long parentId);

    List<LayoutsModel> getByParent(long parentId);

    List<LayoutsModel> getByEnabled(boolean enabled);

    List<LayoutsModel> getByEnabledAndVisible(boolean enabled, boolean visible);

    int countInRange(long from, long to);

    void updateSortOrder(long id, int sort);

    void setLayoutName(long id, String name);

    void setLayoutCode(long id, String code);

    void setLayoutLocale(long id, String locale);

    void setLayoutIcon(long id, String icon);

    void setLayoutPreview(long id, String preview);

    void setLayoutUrl(long id, String url);

    void setLayoutTitle(long id, String title);

    void setLayoutSubtitle(long id, String subtitle);

    void setLayoutDescription(long id, String description);

    void setLayoutAuthor(long id, String author);

    void setLayoutVersion(long id, String version);

    void setLayoutCategory(long id, String category);

    void setLayoutTag(long id, String tag);

    void setLayoutExtra(long id, String extra);

    void setLayoutNote(long id, String note);
}
