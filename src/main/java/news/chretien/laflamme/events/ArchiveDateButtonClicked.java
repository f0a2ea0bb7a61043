/*
 * Event carrying the date tag of a tapped day or favorite button.
 */
package news.chretien.laflamme.events;

public class ArchiveDateButtonClicked {
    public String date;

    public ArchiveDateButtonClicked(String date) {
        this.date = date;
    }
}
