/*
 * Groups a fixed set of relationship-type strings with a small mutable record holding a type, an
 * identifier, an icon and a colour.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class RelationshipData {

    /**
     * The constants are plain strings, so the constructor accepts any relationshipType value,
     * whether or not it matches one of them.
     */
    public static final String RELATIONSHIP_ME = "me";
    public static final String RELATIONSHIP_FRIENDS_MALE = "friends_male";
    public static final String RELATIONSHIP_GIRL_FRIEND = "girl_friend";
    public static final String RELATIONSHIP_BOY_FRIEND = "boy_friend";
    public static final String RELATIONSHIP_FRIENDS_FEMALE = "friends_female";
    public static final String RELATIONSHIP_SISTER = "sister";
    public static final String RELATIONSHIP_BROTHER = "brother";
    public static final String RELATIONSHIP_WIFE ="wife";
    public static final String RELATIONSHIP_HUSBAND ="husband";
    public static final String RELATIONSHIP_MOM = "mom";
    public static final String RELATIONSHIP_DAD = "dad";
    public static final String RELATIONSHIP_DAUGHTER = "daughter";
    public static final String RELATIONSHIP_SON = "son";
    public static final String RELATIONSHIP_COLLEAGUE = "colleague";


    public String relationshipIdentifier ;
    public String relationshipType;
    public int relationshipIcon ;
    public int relationshipIdentifierColor ;

    /**
     * The parameter order differs from the field order: the colour comes third and the icon
     * fourth. So new RelationshipData("me", id, c, i) stores c in relationshipIdentifierColor and
     * i in relationshipIcon.
     */
    public RelationshipData(String relationshipType, String relationshipIdentifier, int relationshipIdentifier_color, int relationshipIcon){
        this.relationshipType = relationshipType;
        this.relationshipIdentifier = relationshipIdentifier ;
        this.relationshipIcon = relationshipIcon ;
        this.relationshipIdentifierColor = relationshipIdentifier_color ;
    }
}
