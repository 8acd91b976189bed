package com.xc.app.two_two_two.http.response;


/**
 * Plain bean, with no parser annotation, holding six String fields for an item with a name, play
 * value, music, type id, price and id.
 */
public class GifMusicResponse {


    private String sacrificePlay;
    private String typeId;
    /**
     * Price and ids are held as Strings, so callers must parse them before doing any arithmetic or
     * numeric comparison.
     */
    private String price;
    /**
     * The field starts with a capital letter, but its accessors are getSacrificeMusic and
     * setSacrificeMusic, so the bean property is sacrificeMusic.
     */
    private String SacrificeMusic;
    private String sacrificeName;
    private String id;



    public String getSacrificePlay() {
        return sacrificePlay;
    }

    public void setSacrificePlay(String sacrificePlay) {
        this.sacrificePlay = sacrificePlay;
    }

    public String getSacrificeName() {
        return sacrificeName;
    }

    public void setSacrificeName(String sacrificeName) {
        this.sacrificeName = sacrificeName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSacrificeMusic() {
        return SacrificeMusic;
    }

    public void setSacrificeMusic(String SacrificeMusic) {
        this.SacrificeMusic = SacrificeMusic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
