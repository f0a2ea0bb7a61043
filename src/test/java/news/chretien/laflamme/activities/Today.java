package news.chretien.laflamme.activities;

import java.util.Calendar;

/** Today's date as bdd.xml writes it ("07 MARS") and as the page shows it ("7 MARS"). */
public final class Today {
    private static final String[] MONTHS = {"JANVIER", "FÉVRIER", "MARS", "AVRIL", "MAI", "JUIN",
            "JUILLET", "AOÛT", "SEPTEMBRE", "OCTOBRE", "NOVEMBRE", "DÉCEMBRE"};

    public static String key() {
        Calendar c = Calendar.getInstance();
        return String.format("%02d %s", c.get(Calendar.DAY_OF_MONTH), MONTHS[c.get(Calendar.MONTH)]);
    }

    public static String shown() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH) + " " + MONTHS[c.get(Calendar.MONTH)];
    }
}
