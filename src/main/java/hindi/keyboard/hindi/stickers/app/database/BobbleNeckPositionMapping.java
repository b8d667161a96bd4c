/*
 * One row of the BOBBLE_NECK_POSITION_MAPPING table: a timestamp, an x and y pair, and an optional
 * parent id.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * Table to store neck position mapping data
 *
 */
public class BobbleNeckPositionMapping {

	/**
	 * Boxed, so it stays null until an id is assigned.
	 */
	private Long id;
	/**
	 * Primitive, like x and y, so each defaults to 0 and is never null;
	 * BobbleNeckPositionMappingDao stores all three as NOT NULL columns.
	 */
	private long timestamp;
	/**
	 * Boxed, so a mapping can have no parent.
	 */
	private Long parentId;
	private float x;
	private float y;

	/**
	 * Leaves id and parentId null and the numbers at 0.
	 */
	public BobbleNeckPositionMapping() {
		
	}

	public BobbleNeckPositionMapping(Long id, long timestamp, Long parentId, float x, float y) {
		super();
		this.id = id;
		this.timestamp = timestamp;
		this.parentId = parentId;
		this.x = x;
		this.y = y;
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
	
}
