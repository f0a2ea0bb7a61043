/*
 * Holds one devotional entry as six strings (date, verse reference, verse text, title, body text,
 * author) and lets Android pass it between components as a Parcelable. writeToParcel packs the
 * fields into a six-element string array, and the Parcel constructor unpacks them by the same
 * positions.
 */
package news.chretien.laflamme.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Sermon implements Parcelable {

    private String date;

    private String verse;

    private String verseText;

    private String title;

    private String text;

    private String author;


    public Sermon(String date, String verse, String verse_text, String title, String text, String author) {
        this.date = date;
        this.verse = verse;
        this.verseText = verse_text;
        this.title = title;
        this.text = text;
        this.author = author;

    }

    public Sermon(Parcel parcel){
        // The array length and the index order below must match writeToParcel exactly, because
        // readStringArray fills this array in place and reordering either side would swap fields.
        String[] data = new String[6];

        parcel.readStringArray(data);
        this.date = data[0];
        this.verse = data[1];
        this.verseText = data[2];
        this.title = data[3];
        this.text = data[4];
        this.author = data[5];

    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getVerse() {
        return verse;
    }

    public String getVerseText() {
        return verseText;
    }

    public String getAuthor() {
        return author;
    }

    @Override
    public String toString() {
        return "date: "+ date + "\n"+
                "text: " +text + "\n"+
                "title: "+ title + "\n"+
                "verse: " + verse + "\n"+
                "verse_text: "+ verseText+ "\n"
                + "text: " + text;
    }

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors, which fits since only strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Position in this array is the field's identity in the parcel: 0 date, 1 verse, 2
        // verseText, 3 title, 4 text, 5 author.
        String [] data = new String[6];
        data[0] = date;
        data[1] = verse;
        data[2] = verseText;
        data[3] = title;
        data[4] = text;
        data[5] = author;
        parcel.writeStringArray(data);
    }

    /**
     * Android looks up this static field by name to rebuild Sermon objects, and createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){

        @Override
        public Sermon createFromParcel(Parcel parcel) {
            return new Sermon(parcel);
        }

        @Override
        public Sermon[] newArray(int i) {
            return new Sermon[i];
        }
    };
}
