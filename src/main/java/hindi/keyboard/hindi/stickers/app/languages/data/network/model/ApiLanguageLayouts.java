/*
 * Holds one keyboard layout of a language as plain fields with getters and setters, and flattens
 * it into an Android Parcel so it can be passed between components. writeToParcel writes the
 * fields in a fixed sequence, and the protected Parcel constructor, reached through CREATOR, reads
 * them back in that same sequence. The two sequences must stay aligned, or every later field is
 * read into the wrong slot. The no-argument constructor leaves every field at its default so
 * callers can fill it through setters.
 */
package hindi.keyboard.hindi.stickers.app.languages.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApiLanguageLayouts implements Parcelable {

    /**
     * The Parcelable contract looks up this static factory to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray returns a typed array of the requested
     * size whose entries are all null.
     */
    public static final Creator<ApiLanguageLayouts> CREATOR = new Creator<ApiLanguageLayouts>() {
        @Override
        public ApiLanguageLayouts createFromParcel(Parcel in) {
            return new ApiLanguageLayouts(in);
        }

        @Override
        public ApiLanguageLayouts[] newArray(int size) {
            return new ApiLanguageLayouts[size];
        }
    };
    private String identifier;
    private String fullname;
    private String description;
    private String[] defaultSuggestions;
    private long id;
    private String type;
    private String shortname;
    private String transliterationMappingURL;
    private String transliterationRegexMappingURL;
    private String transliterationCharacterMappingURL;
    private String transliterationMappingFileChecksum;
    private String transliterationCharacterMappingFileChecksum;
    /**
     * The two booleans are flattened to numeric flags in the parcel, since Parcel has no plain
     * boolean write here.
     */
    private boolean autoSelect;
    private boolean isPopular;
    private String characterIdentifier;
    private String transliterationModelURL;
    private String transliterationModelFileChecksum;

    /**
     * Reads id, type, identifier, shortname, fullname, description, defaultSuggestions, the three
     * mapping URLs, the two checksums, the two flags, characterIdentifier and
     * transliterationModelURL, in exactly the order writeToParcel writes them. A new field must
     * therefore go at the same position in both methods.
     */
    protected ApiLanguageLayouts(Parcel in) {
        id = in.readLong();
        type = in.readString();
        identifier = in.readString();
        shortname = in.readString();
        fullname = in.readString();
        description = in.readString();
        // createStringArray returns null when a null array was written, so defaultSuggestions can
        // come back null, not empty.
        defaultSuggestions = in.createStringArray();
        transliterationMappingURL = in.readString();
        transliterationRegexMappingURL = in.readString();
        transliterationCharacterMappingURL = in.readString();
        transliterationMappingFileChecksum = in.readString();
        transliterationCharacterMappingFileChecksum = in.readString();
        autoSelect = in.readByte() != 0;
        isPopular = in.readByte() != 0;
        characterIdentifier = in.readString();
        transliterationModelURL = in.readString();
    }

    /**
     * Every field starts as null, zero or false until the setters run.
     */
    public ApiLanguageLayouts() {

    }

    public String getCharacterIdentifier() {
        return characterIdentifier;
    }

    public void setCharacterIdentifier(String characterIdentifier) {
        this.characterIdentifier = characterIdentifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements show up in this
     * object.
     */
    public String[] getDefaultSuggestions() {
        return defaultSuggestions;
    }

    public void setDefaultSuggestions(String[] defaultSuggestions) {
        this.defaultSuggestions = defaultSuggestions;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getTransliterationMappingURL() {
        return transliterationMappingURL;
    }

    public void setTransliterationMappingURL(String transliterationMappingURL) {
        this.transliterationMappingURL = transliterationMappingURL;
    }

    public String getTransliterationRegexMappingURL() {
        return transliterationRegexMappingURL;
    }

    public void setTransliterationRegexMappingURL(String transliterationRegexMappingURL) {
        this.transliterationRegexMappingURL = transliterationRegexMappingURL;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public boolean isPopular() {
        return isPopular;
    }

    public void setPopular(boolean popular) {
        isPopular = popular;
    }

    public String getTransliterationCharacterMappingURL() {
        return transliterationCharacterMappingURL;
    }

    public void setTransliterationCharacterMappingURL(String transliterationCharacterMappingURL) {
        this.transliterationCharacterMappingURL = transliterationCharacterMappingURL;
    }

    public String getTransliterationMappingFileChecksum() {
        return transliterationMappingFileChecksum;
    }

    public void setTransliterationMappingFileChecksum(String transliterationMappingFileChecksum) {
        this.transliterationMappingFileChecksum = transliterationMappingFileChecksum;
    }

    public String getTransliterationCharacterMappingFileChecksum() {
        return transliterationCharacterMappingFileChecksum;
    }

    public void setTransliterationCharacterMappingFileChecksum(String transliterationCharacterMappingFileChecksum) {
        this.transliterationCharacterMappingFileChecksum = transliterationCharacterMappingFileChecksum;
    }

    /**
     * The setter and getter use "ModelFileURL" in their names but read and write the field
     * transliterationModelURL, which travels as the last string in the parcel.
     */
    public void setTransliterationModelFileURL(String transliterationModelFileURL) {
        this.transliterationModelURL = transliterationModelFileURL;
    }

    public String getTransliterationModelFileURL() {
        return transliterationModelURL;
    }

    /**
     * Only identifier, fullname, description, defaultSuggestions, id, type and shortname appear in
     * the text; the URLs, checksums, flags and characterIdentifier are left out.
     */
    @Override
    public String toString() {
        return "ClassPojo [identifier = " + identifier + ", fullname = " + fullname + ", description = " + description + ", defaultSuggestions = " + defaultSuggestions + ", id = " + id + ", type = " + type + ", shortname = " + shortname + "]";
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument does not change what is written; the field order here is the contract the
     * Parcel constructor decodes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(type);
        dest.writeString(identifier);
        dest.writeString(shortname);
        dest.writeString(fullname);
        dest.writeString(description);
        dest.writeStringArray(defaultSuggestions);
        dest.writeString(transliterationMappingURL);
        dest.writeString(transliterationRegexMappingURL);
        dest.writeString(transliterationCharacterMappingURL);
        dest.writeString(transliterationMappingFileChecksum);
        dest.writeString(transliterationCharacterMappingFileChecksum);
        dest.writeInt(autoSelect ? 1 : 0);
        dest.writeInt(isPopular ? 1 : 0);
        dest.writeString(characterIdentifier);
        dest.writeString(transliterationModelURL);
    }
}
