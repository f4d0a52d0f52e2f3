/*
 * Declares only abstract setters, twenty of them with no fields or logic, so a concrete subclass
 * must provide storage for every value, including the int taken by setPcLocked and the boolean
 * flags.
 */
package net.garrator.stb;

/**
 * Base of the parsed box replies: the setters that a reply's optional keys are handed to. Program
 * is its only subclass.
 */
public abstract class BaseResponse {
	public abstract void setPcLocked(int isPcLocked);
	public abstract void setArtist(String artist);
	public abstract void setViewed(boolean viewed);
	public abstract void setMaterialId(int materialId);
	public abstract void setAlbum(String album);
	public abstract void setKeepUntilFull(boolean keepUntilFull);
	public abstract void setOffset(int offset);
	public abstract void setCrid(String crid);
	public abstract void setMusic(boolean music);
	public abstract void setProgramId(int programId);
	public abstract void setExpiration(String expiration);
	public abstract void setOffAir(boolean isOffAir);
	public abstract void setRecType(int recType);
	public abstract void setFindByWord(String findbyWord);
	public abstract void setPartial(boolean isPartial);
	public abstract void setStationId(int stationId);
	public abstract void setPriority(String priority);
	public abstract void setPurchased(boolean isPurchased);
	public abstract void setMusicTitle(String musicTitle);
	public abstract void setUrl(String url);
}
