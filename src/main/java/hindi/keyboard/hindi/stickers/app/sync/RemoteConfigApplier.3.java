package hindi.keyboard.hindi.stickers.app.sync;

import android.content.Context;

import com.androidnetworking.b.e_2;
import com.androidnetworking.f.d_2;
import com.google.gson.Gson;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics2.SyncRecord;
import hindi.keyboard.hindi.stickers.app.api.ApiAccessory;
import hindi.keyboard.hindi.stickers.app.api.ApiCharacter;
import hindi.keyboard.hindi.stickers.app.api.ApiCharacterCategory;
import hindi.keyboard.hindi.stickers.app.api.ApiCloudBubbleForTemplate;
import hindi.keyboard.hindi.stickers.app.api.ApiExpressionV2;
import hindi.keyboard.hindi.stickers.app.api.ApiFace;
import hindi.keyboard.hindi.stickers.app.api.ApiTemplate;
import hindi.keyboard.hindi.stickers.app.api.ApiTemplateActor;
import hindi.keyboard.hindi.stickers.app.api.ApiTemplateTheme;
import hindi.keyboard.hindi.stickers.app.api.ApiWig;
import hindi.keyboard.hindi.stickers.app.api.ApiWigV2;
import hindi.keyboard.hindi.stickers.app.database.AccessoryEntity;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterCategoryRecord;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplate;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplateDao;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.FaceDao;
import hindi.keyboard.hindi.stickers.app.database.FaceTone;
import hindi.keyboard.hindi.stickers.app.database.FaceToneDao;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.TemplateActorDao;
import hindi.keyboard.hindi.stickers.app.database.TemplateDao;
import hindi.keyboard.hindi.stickers.app.database.TemplateTheme;
import hindi.keyboard.hindi.stickers.app.database.WigEntity;
import hindi.keyboard.hindi.stickers.app.database.WigV2Entity;
import hindi.keyboard.hindi.stickers.app.database.repository.AccessoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterCategoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CloudBubbleForTemplateRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ExpressionV2Repository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceToneRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateActorRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateThemeRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.WigRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.WigV2Repository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.model.TemplateResourceModel;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import c.a.a.c_2;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a sync response and stores templates and related resources in the DB
 */

public class RemoteConfigApplier {


    /**
     * Runs on the background executor and returns at once. Sections are applied in a fixed order:
     * faces and characters before templates, and templates before actors and bubbles. That order
     * matters because later sections look up the local ids of rows saved by earlier ones. The
     * first exception stops all later sections, but the completion event below still fires.
     */
    public static void applyResponse(final Context context, final JSONObject Response, final String syncSrc, final long singleStoryId, final String personaName, final d_2 downloadListener, final boolean isDownloadComplete) {
        ExecutorSingleton.getInstance().getSupplier().getBackgroundExecutor().submit(new Callable() {
            @Override
            public Object call() {

                Gson gson = BobbleApp.getInstance().getGson();
                int newTemplateCount = 0;
                List<Long> templateIds = new ArrayList<>();
                try {
                    // Deleted templates are soft-deleted by setting the flag and saving. Only rows
                    // whose type is "celeb" are touched, and an id with no match changes nothing.
                    if (Response.has("deletedTemplates")) {
                        JSONArray mdeletedTemplate = Response.getJSONArray("deletedTemplates");
                        for (int i = 0; i < mdeletedTemplate.length(); i++) {
                            Long templateId = mdeletedTemplate.getLong(i);
                            if (templateId != null) {
                                List<Template> templateList = TemplateRepository.getDao().g().a(TemplateDao.Properties.TemplateId.a(templateId)
                                        , new org.a.a.d.i[0]).a(TemplateDao.Properties.Type.a("celeb"), new org.a.a.d.i[0]).c();
                                if (templateList != null) {
                                    for (Template t : templateList) {
                                        t.setDeleted(true);
                                        TemplateRepository.save(t);
                                    }
                                }
                            }

                        }

                    }
                    // add, modify or delete face
                    if (Response.has("faces")) {
                        JSONArray mfacesArray = Response.getJSONArray("faces");
                        for (int i = 0; i < mfacesArray.length(); i++) {
                            ApiFace apiFace = gson.fromJson(((JSONObject) mfacesArray.get(i)).toString(), ApiFace.class);
                            Face face = new Face(apiFace, context);
                            // Status strings other than "modify" or "delete" are skipped. A null
                            // status throws and aborts the rest of the response.
                            if (apiFace.getFaceStatus().equals("modify")) {
                                face.setDeleted(false);
                                List<Face> faceList = FaceRepository.getDao().g().a(FaceDao.Properties.FaceId.a(face.getFaceId()), new org.a.a.d.i[0]).c();
                                // For an existing face the local path and pending flag are kept,
                                // but a changed image URL forces a new download. A face seen for
                                // the first time always needs its image.
                                if (faceList.size() > 0) {
                                    face.setId(faceList.get(0).getId());
                                    face.setLocalImagePath(faceList.get(0).getLocalImagePath());
                                    face.setImageDownloadPending(faceList.get(0).isImageDownloadPending());
                                    if (faceList.get(0).getImageUrl() != null && !faceList.get(0).getImageUrl().equals(face.getImageUrl())) {
                                        face.setImageDownloadPending(true);
                                        face.setLocalImagePath((String) null);
                                    }
                                } else {
                                    face.setId((Long) null);
                                    face.setImageDownloadPending(true);
                                    face.setLocalImagePath((String) null);
                                }
                                FaceRepository.save(face);
                            } else if (apiFace.getFaceStatus().equals("delete")) {
                                List<Face> faceList = FaceRepository.getDao().g().a(FaceDao.Properties.FaceId.a(face.getFaceId()), new org.a.a.d.i[0]).c();
                                if (faceList != null) {
                                    // The incoming object is saved once per matching row, with
                                    // each row's id copied in, so duplicates sharing a faceId are
                                    // all marked deleted.
                                    for (Face f : faceList) {
                                        face.setId(f.getId());
                                        face.setDeleted(true);
                                        FaceRepository.save(face);
                                    }
                                }
                            }

                        }
                    }

                    // add, modify or delete character
                    if (Response.has("characters")) {
                        JSONArray mcharacterArray = Response.getJSONArray("characters");
                        for (int i = 0; i < mcharacterArray.length(); i++) {
                            ApiCharacter apiCharacter = gson.fromJson(((JSONObject) mcharacterArray.get(i)).toString(), ApiCharacter.class);
                            Character character = new Character(apiCharacter, context);
                            if (apiCharacter.getCharacterStatus().equals("modify")) {
                                character.setDeleted(false);
                                List<Character> characterList = CharacterRepository.getDao().g().a(CharacterDao.Properties.CharacterId.a(character.getCharacterId()), new org.a.a.d.i[0]).c();
                                if (characterList.size() > 0) {
                                    character.setId(characterList.get(0).getId());
                                    character.setLocalImagePath(characterList.get(0).getLocalImagePath());
                                    character.setImageDownloadPending(characterList.get(0).isImageDownloadPending());
                                    if (apiCharacter.isImageModified()) {
                                        character.setImageDownloadPending(true);
                                    }
                                } else {
                                    character.setId((Long) null);
                                    character.setImageDownloadPending(true);
                                }
                                // The face local id is set only if the face already exists, which
                                // is why faces are applied before characters.
                                List<Face> faceList = FaceRepository.getDao().g().a(FaceDao.Properties.FaceId.a(character.getFaceId()), new org.a.a.d.i[0]).c();
                                if (faceList.size() > 0) {
                                    character.setFaceLocalId(faceList.get(0).getId());
                                }
                                CharacterRepository.save(character);
                            } else if (apiCharacter.getCharacterStatus().equals("delete")) {
                                List<Character> characterList = CharacterRepository.getDao().g().a(CharacterDao.Properties.CharacterId.a(character.getCharacterId()), new org.a.a.d.i[0]).c();
                                if (characterList != null) {
                                    for (Character c : characterList) {
                                        character.setId(c.getId());
                                        character.setDeleted(true);
                                        CharacterRepository.save(character);
                                    }
                                }
                            }

                        }
                    }


                    // add, modify or delete characterCategory
                    if (Response.has("characterCategories")) {
                        JSONArray mcharacterCategoryArray = Response.getJSONArray("characterCategories");
                        for (int i = 0; i < mcharacterCategoryArray.length(); i++) {
                            ApiCharacterCategory apiCharacterCategory = gson.fromJson(((JSONObject) mcharacterCategoryArray.get(i)).toString(), ApiCharacterCategory.class);
                            CharacterCategoryRecord characterCategory = new CharacterCategoryRecord(apiCharacterCategory, context);
                            if (apiCharacterCategory.getCharacterCategoryStatus().equals("modify")) {
                                characterCategory.setDeleted(false);
                                // Looked up by the parsed record's own id rather than by a query,
                                // so the server id must map onto the local key.
                                CharacterCategoryRecord categoryRecord = CharacterCategoryRepository.findById(characterCategory.getId());
                                if (categoryRecord!=null) {
                                    characterCategory.setLocalImagePath(categoryRecord.getLocalImagePath());
                                    characterCategory.setImageDownloadPending(categoryRecord.isImageDownloadPending());
                                    if (apiCharacterCategory.isImageModified()) {
                                        characterCategory.setImageDownloadPending(true);
                                    }
                                } else {
                                    characterCategory.setImageDownloadPending(true);
                                }
                                CharacterCategoryRepository.save(characterCategory);
                            } else if (apiCharacterCategory.getCharacterCategoryStatus().equals("delete")) {
                                // Delete saves the server copy with the flag set, which inserts a
                                // row even if none existed.
                                characterCategory.setDeleted(true);
                                CharacterCategoryRepository.save(characterCategory);
                            }

                        }
                    }

                    if (Response.has("templates")) {
                        JSONArray mTemplatesArray = Response.getJSONArray("templates");
                        // Both maps live only for this loop and are not read anywhere in this
                        // method.
                        HashMap<Object, Date> templateTime = new HashMap<>();
                        HashMap<Object, Date> templateEarlyAccessDate = new HashMap<>();

                        for (int i = 0; i < mTemplatesArray.length(); i++) {
                            ApiTemplate apiTemplate = gson.fromJson(((JSONObject) mTemplatesArray.get(i)).toString(), ApiTemplate.class);
                            Template template = new Template(apiTemplate, context);

                            // Group dates are kept only for full syncs, not single_story. Per
                            // group key, templateTime ends as the latest templateDate and
                            // templateEarlyAccessDate as the earliest. For dates 1st, 5th and 3rd
                            // in one group, that gives 5th and 1st.
                            if (!syncSrc.equals("single_story")) {
                                if (!templateTime.containsKey(template.getGroupKey())) {
                                    templateTime.put(template.getGroupKey(), template.getTemplateDate());
                                } else if (templateTime.get(template.getGroupKey()).before(template.getTemplateDate())) {
                                    templateTime.put(template.getGroupKey(), template.getTemplateDate());
                                }
                                if (!templateEarlyAccessDate.containsKey(template.getGroupKey())) {
                                    templateEarlyAccessDate.put(template.getGroupKey(), template.getTemplateDate());
                                } else if (templateEarlyAccessDate.get(template.getGroupKey()).after(template.getTemplateDate())) {
                                    templateEarlyAccessDate.put(template.getGroupKey(), template.getTemplateDate());
                                }
                            }
                            if (apiTemplate.getTemplateStatus().equals("modify")) {
                                template.setDeleted(false);
                                List<Template> templateList = TemplateRepository.getDao().g().a(TemplateDao.Properties.TemplateId.a(template.getTemplateId())
                                        , new org.a.a.d.i[0]).c();
                                if (templateList.size() > 0) {
                                    template.setId(templateList.get(0).getId());
                                    template.setLocalImagePath(templateList.get(0).getLocalImagePath());
                                    // Usage data (lastUsedAt, shareCount) lives only on the
                                    // device, so it is carried over from the existing row.
                                    // Otherwise a sync would reset it.
                                    template.setLastUsedAt(templateList.get(0).getLastUsedAt());
                                    template.setShareCount(templateList.get(0).getShareCount());
                                    template.setImageDownloadPending(templateList.get(0).isImageDownloadPending());
                                    if (apiTemplate.isImageModified()) {
                                        template.setImageDownloadPending(true);
                                    }
                                } else {
                                    template.setId((Long) null);
                                    template.setImageDownloadPending(true);
                                    // Counts only templates new to this device, and the count is
                                    // reported in the SyncRecord.
                                    newTemplateCount++;
                                }
                                TemplateRepository.save(template);
                            } else if (apiTemplate.getTemplateStatus().equals("delete")) {
                                List<Template> templates = TemplateRepository.getDao().g().a(TemplateDao.Properties.TemplateId.a(template.getTemplateId())
                                        , new org.a.a.d.i[0]).c();
                                if (templates != null) {
                                    for (Template t : templates) {
                                        template.setId(t.getId());
                                        template.setDeleted(true);
                                        TemplateRepository.save(template);
                                    }
                                }

                            }

                            // Runs whatever the status is, so a deleted template with a resource
                            // URL still has a download requested for it.
                            if (template.getResourceUrl() != null) {
                                if (template.getId() == null) {
                                    List<Template> tList = TemplateRepository.getDao().g().a(TemplateDao.Properties.TemplateId.a(template.getTemplateId())
                                            , new org.a.a.d.i[0]).c();
                                    if (tList.size() > 0) {
                                        template.setId(tList.get(0).getId());
                                    }

                                }
                                // Only reached when the template has a resource URL. For a
                                // "modify" of a new row, the id is still null after save and gets
                                // filled from the stored row by templateId. If neither branch
                                // saved it and no row exists, the id stays null and longValue()
                                // throws, which ends the whole parse in the catch.
                                TemplateDownloadManager.getInstance().requestDownload(template, template.getId().longValue());
                            }

                            // Every template in the response is listed, whatever its status.
                            templateIds.add(Long.valueOf(apiTemplate.getTemplateId()));

                        }

                    }

                    if (Response.has("templateThemes")) {
                        JSONArray mThemesArray = Response.getJSONArray("templateThemes");
                        for (int i = 0; i < mThemesArray.length(); i++) {
                            ApiTemplateTheme apiTheme = gson.fromJson(((JSONObject) mThemesArray.get(i)).toString(), ApiTemplateTheme.class);
                            TemplateTheme templateTheme = new TemplateTheme(apiTheme, context);
                            if (apiTheme.getTemplateThemeStatus().equals("modify")) {
                                templateTheme.setDeleted(false);
                                TemplateTheme theme = TemplateThemeRepository.findById(templateTheme.getId());
                                if (theme!=null) {
                                    templateTheme.setLocalImagePath(theme.getLocalImagePath());
                                    templateTheme.setImageDownloadPending(theme.isImageDownloadPending());
                                    if (apiTheme.isImageModified()) {
                                        templateTheme.setImageDownloadPending(true);
                                    }
                                } else {
                                    templateTheme.setImageDownloadPending(true);
                                }
                                TemplateThemeRepository.save(templateTheme);
                            } else if (apiTheme.getTemplateThemeStatus().equals("delete")) {
                                templateTheme.setDeleted(true);
                                TemplateThemeRepository.save(templateTheme);
                            }
                        }
                    }

                    if (Response.has("accessories")) {
                        JSONArray maccessoryArray = Response.getJSONArray("accessories");
                        for (int i = 0; i < maccessoryArray.length(); i++) {
                            ApiAccessory apiAccessory = gson.fromJson(((JSONObject) maccessoryArray.get(i)).toString(), ApiAccessory.class);
                            AccessoryRepository.save(new AccessoryEntity(apiAccessory));
                            // Throws when the images JSON has no "front" key, which stops all
                            // later sections. The entity has already been saved by then.
                            String url = new JSONObject(apiAccessory.getAccessoryImages()).getString("front");
                            if (!FileUtils2.drawableExists(context, MediaSaver.getResourcePathFromUrl(context, url, "resources", "accessories"))) {
                                ResourceDownloader.getInstance().downloadAccessory(url, context, "SuccessResponseParseUtil", e_2.HIGH);
                            }
                        }
                    }

                    if (Response.has("expressionsV2")) {
                        JSONArray expressionV2Array = Response.getJSONArray("expressionsV2");
                        for (int i = 0; i < expressionV2Array.length(); i++) {
                            ApiExpressionV2 apiExpressionV2 = gson.fromJson(((JSONObject) expressionV2Array.get(i)).toString(), ApiExpressionV2.class);
                            ExpressionV2Repository.save(new ExpressionV2(apiExpressionV2));
                        }
                    }

                    if (Response.has("wigs")) {
                        JSONArray wigArray = Response.getJSONArray("wigs");
                        for (int i = 0; i < wigArray.length(); i++) {
                            ApiWig apiWig = gson.fromJson(((JSONObject) wigArray.get(i)).toString(), ApiWig.class);
                            WigEntity wigEntity = new WigEntity(apiWig);
                            WigRepository.save(wigEntity);
                        }
                    }

                    if (Response.has("wigsV2")) {
                        JSONArray wigV2Array = Response.getJSONArray("wigsV2");
                        for (int i = 0; i < wigV2Array.length(); i++) {
                            JSONObject wigV2obj = (JSONObject) wigV2Array.get(i);
                            // store wigInfo as a plain string so it maps onto the entity's string field
                            if(wigV2obj.has("wigInfo")){
                                wigV2obj.put("wigInfo", wigV2obj.getString("wigInfo"));
                            }
                            ApiWigV2 apiWigV2 = gson.fromJson(wigV2obj.toString(), ApiWigV2.class);
                            WigV2Entity wigV2Entity = new WigV2Entity(apiWigV2);
                            WigV2Repository.save(wigV2Entity);

                            // Downloads only the URLs whose drawable is not already present under
                            // resources/wigsV2.
                            if (wigV2Entity.getWigInfo() != null && !wigV2Entity.getWigInfo().isEmpty()) {
                                JSONArray infoArray = new JSONArray(wigV2Entity.getWigInfo());
                                for (int j = 0; j < infoArray.length(); j++) {
                                    JSONObject obj = (JSONObject) infoArray.get(j);
                                    if (obj.has("url")) {
                                        String url = obj.getString("url");
                                        if (!FileUtils2.drawableExists(context, MediaSaver.getResourcePathFromUrl(context, url, "resources", "wigsV2"))) {
                                            ResourceDownloader.getInstance().downloadWig(url, context, "SuccessResponseParseUtil", e_2.HIGH);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // add, modify or delete template actor
                    if (Response.has("templateActors")) {
                        JSONArray mactorArray = Response.getJSONArray("templateActors");
                        for (int i = 0; i < mactorArray.length(); i++) {

                            ApiTemplateActor apiTemplateActor = gson.fromJson(((JSONObject) mactorArray.get(i)).toString(), ApiTemplateActor.class);
                            TemplateActor templateActor = new TemplateActor(apiTemplateActor, context);
                            if (apiTemplateActor.getActorStatus().equals("modify")) {
                                // Turns the server faceToneId into the local row id when one
                                // matches; otherwise the server value stays.
                                if (templateActor.getFaceToneId() != null) {
                                    List<FaceTone> faceToneList = FaceToneRepository.getDao().g().a(FaceToneDao.Properties.FaceToneId.a(templateActor.getFaceToneId()), new org.a.a.d.i[0]).c();
                                    if (faceToneList != null && faceToneList.size() > 0) {
                                        templateActor.setFaceToneId(faceToneList.get(0).getId());
                                    }
                                }
                                List<TemplateActor> templateActors = TemplateActorRepository.getDao().g().a(TemplateActorDao.Properties.ServerId.a(templateActor.getServerId()), new org.a.a.d.i[0]).c();
                                if (templateActors.size() > 0) {
                                    // A null localId makes save insert a new actor, while a found
                                    // one updates it.
                                    templateActor.setLocalId(templateActors.get(0).getLocalId());
                                } else {
                                    templateActor.setLocalId((Long) null);
                                }
                                List<Character> c = CharacterRepository.getDao().g().a(CharacterDao.Properties.CharacterId.a(templateActor.getCharacterId()), new org.a.a.d.i[0]).c();
                                if (c.size() > 0) {
                                    templateActor.setCharacterLocalId(c.get(0).getId());
                                }
                                // Template local ids resolve only for templates already stored,
                                // including those saved earlier in this same call.
                                List<Template> t = TemplateRepository.getDao().g().a(TemplateDao.Properties.TemplateId.a(templateActor.getTemplateId()), new org.a.a.d.i[0]).c();
                                if (t.size() > 0) {
                                    templateActor.setTemplateLocalId(t.get(0).getId());
                                }
                                TemplateActorRepository.save(templateActor);
                            } else if (apiTemplateActor.getActorStatus().equals("delete")) {
                                List<TemplateActor> taList = TemplateActorRepository.getDao().g().a(TemplateActorDao.Properties.ServerId.a(templateActor.getServerId()), new org.a.a.d.i[0]).c();
                                if (taList != null) {
                                    for (TemplateActor t : taList) {
                                        templateActor.setLocalId(t.getLocalId());
                                        templateActor.setDeleted(true);
                                        TemplateActorRepository.save(templateActor);
                                    }
                                }

                            }

                        }
                    }

                    if (Response.has("templateBubbles")) {
                        JSONArray mBubblesArray = Response.getJSONArray("templateBubbles");
                        for (int i = 0; i < mBubblesArray.length(); i++) {
                            ApiCloudBubbleForTemplate apiCloudBubbleForTemplate = gson.fromJson(((JSONObject) mBubblesArray.get(i)).toString(), ApiCloudBubbleForTemplate.class);
                            if (apiCloudBubbleForTemplate.getBubbleStatus().equals("modify")) {
                                CloudBubbleForTemplate cloudBubbleForTemplate = new CloudBubbleForTemplate(apiCloudBubbleForTemplate, context);
                                List<CloudBubbleForTemplate> cloudBubbleForTemplateList = CloudBubbleForTemplateRepository.getDao().g().a(CloudBubbleForTemplateDao.Properties.BubbleId.a(cloudBubbleForTemplate.getBubbleId()), new org.a.a.d.i[0]).c();
                                if (cloudBubbleForTemplateList.size() > 0) {
                                    cloudBubbleForTemplate.setId(cloudBubbleForTemplateList.get(0).getId());
                                } else {
                                    cloudBubbleForTemplate.setId((Long) null);
                                }
                                List<Template> templates = TemplateRepository.getDao().g().a(TemplateDao.Properties.TemplateId.a(cloudBubbleForTemplate.getTemplateId()), new org.a.a.d.i[0]).c();
                                if (templates.size() > 0) {
                                    cloudBubbleForTemplate.setTemplateLocalId(templates.get(0).getId());

                                }
                                CloudBubbleForTemplateRepository.save(cloudBubbleForTemplate);
                            } else if (apiCloudBubbleForTemplate.getBubbleStatus().equals("delete")) {
                                // Bubbles are removed outright, not soft-deleted like the other
                                // types.
                                CloudBubbleForTemplateRepository.delete(context, apiCloudBubbleForTemplate.getBubbleId());
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // One of three completion paths runs even after an exception above. A finished
                // download only notifies the listener.
                if (isDownloadComplete) {

                    if (downloadListener != null) {
                        downloadListener.onDownloadComplete();
                    }
                } else if (syncSrc.equals("single_story")) {

                    // Posts the stored single-story template's resource model. If the template was
                    // not stored, a "hideProgressBar" event is posted instead.
                    List<Template> t = TemplateRepository.getDao().g().a(TemplateDao.Properties.TemplateId.a(Long.valueOf(singleStoryId)), new org.a.a.d.i[0]).c();
                    if (t != null && t.size() > 0) {
                        TemplateResourceModel model = AppUtils.buildTemplateResourceModel(context, t.get(0));
                        c_2.a().c(model);
                    } else {
                        c_2.a().c("hideProgressBar");
                    }
                    if (downloadListener != null) {
                        downloadListener.onDownloadComplete();
                    }

                }else {
                    // A full or incremental sync reports the template ids it processed and the
                    // number of new templates.
                    c_2.a().c(new SyncRecord(true, false, personaName, templateIds, newTemplateCount));
                }
                return null;
            }
        });


    }

}
