package news.chretien.laflamme.parser;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import news.chretien.laflamme.models.Sermon;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses assets/bdd.xml once into a map keyed by each sermon's date attribute. All lookups
 * afterwards are in memory.
 */
public class QuotesXmlParser {

    private static final String filename = "bdd.xml";
    private Map<String, Sermon> map;
    private static QuotesXmlParser instance = null;



    /**
     * Lazy singleton. Only the first caller's context is used to open the asset, and later
     * contexts are ignored.
     */
    public static QuotesXmlParser getInstance(Context context){
        if(instance == null){
            instance = new QuotesXmlParser(context);
        }
        return instance;

    }

    private QuotesXmlParser(Context context){


        BufferedReader reader = null;
        try {
            //initialise le pullParser et lui passe le fichier assets/bdd.xml en paramètre pour le parsage
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));
            parser.setInput(reader);

            int eventType;
            map = new HashMap<String, Sermon>();

            //clée de la hashmap, représente la date du message (attribut date du tag sermon)
            String date = null;
            //attributs du message
            String sermonDate = null;
            // Each opening sermon tag resets these values, so a sermon lacking one of these tags
            // gets an empty one.
            String verse = null;
            String verse_text = null;
            String title = null;
            String text = null;
            String auteur = null;
            //Objet représentant un dévotionnel local (retour de parsing)
            Sermon sermon = null;
            //contiendra le contenu d'un tag
            String dernierText = null;

            //récupère le type de l'event qui a déclanché le prochain callback
            eventType = parser.getEventType();

            //tant que la fin du document n'a pas été atteinte
            while (eventType != XmlPullParser.END_DOCUMENT){

                //récupère le nom du tag quand les eventType sont START_TAG ou END_TAG
                String tagName = parser.getName();

                //startTag
                if (eventType == XmlPullParser.START_TAG){
                    // Only the date attribute of the sermon tag is read here. It becomes the map
                    // key, so it must use the MMDD form produced by getTodaysDate.
                    if(tagName.equals("sermon")){
                        //la clée du devotionnel est son attribut date
                        date = parser.getAttributeValue(null, "date");
                        sermonDate = verse = verse_text = title = text = auteur = "";
                    }
                } // fin de insertion startTag

                //contenu du tag
                else if(eventType == XmlPullParser.TEXT){
                    //récupère le contenu d'un (unique) tag et le stocke dans dernierText
                    //si un sermon a plus d'un texte pour un tag, dernierText restera
                    //avec la dérnière valeur et créera un bug.
                    dernierText = parser.getText();
                }
                //End Tag
                else if(eventType == XmlPullParser.END_TAG){
                    // Each closing tag takes the last text seen. The child tag "date" sets the
                    // displayed date, which is separate from the key attribute.
                    switch (tagName){
                        case "auteur":
                            auteur = dernierText;
                            break;
                        case "date":
                            sermonDate = dernierText;
                            break;
                        // The closing sermon tag commits the values gathered so far. A repeated
                        // date key replaces the earlier sermon in the map.
                        case "sermon":
                            //instanciation d'un devotionnel
                            sermon = new Sermon(sermonDate, verse, verse_text, title, text, auteur);
                            //Le tag sermon représente la fin du sermon, il est ajouté à la hashmap.
                            map.put(date, sermon);
                            break;
                        case "verse":
                            verse = dernierText;
                            break;
                        case "verse_text":
                            verse_text = dernierText;
                            break;
                        case "text":
                            text = dernierText;
                            break;
                        case "title":
                            title = dernierText;
                            break;


                    } // end switch
                } // end endTag

                //event suivant...
                eventType = parser.next();
            }

        } catch (Exception e) {
            // A read or parse failure is only printed. Sermons completed before the failure stay
            // in the map.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }



    /**
     * Returns today as zero-padded MMDD, for example 7 March gives "0307".
     */
    public String getTodaysDate(){
        Calendar c = Calendar.getInstance();

        // Calendar.MONTH is zero-based, with January as 0.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        String date = "";

        if (month < 10){
            date += "0" + Integer.toString(month);
        }else {
            date += Integer.toString(month);
        }
        if (day < 10){
            date += "0" + Integer.toString(day);
        }else {
            date+= Integer.toString(day);
        }

        return date;
    }

    public Sermon getTodaysQuote(){
        // Null when no sermon is keyed by today's date.
        Sermon rep = map.get(getTodaysDate());
        return rep;
    }
    /**
     * The date must be in the same MMDD form as the map keys.
     */
    public Sermon getQuoteForDate(String date){
        Sermon rep = map.get(date);
        return rep;
    }
}
