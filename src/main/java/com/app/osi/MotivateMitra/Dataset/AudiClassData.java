/*
 * One song's fields, all kept as strings, in a Serializable record; song_flag "1" marks disabled
 * download.
 */
package com.app.osi.MotivateMitra.Dataset;

import java.io.Serializable;

public class AudiClassData implements Serializable{
public String song_id;
public String song_name;
public String song_album_url;
public String song_url;
public String song_order;
public String song_flag;
public String song_description;
}
