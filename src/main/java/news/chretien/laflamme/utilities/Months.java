package news.chretien.laflamme.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Names and days of the months of the archive, numbered from 1 (January) to 12.
 */
public class Months {

    private static final String[] NAMES = {"Janvier", "Février", "Mars", "Avril", "Mai", "Juin",
            "Juillet", "Août", "Septembre", "Octobre", "Novembre", "Décembre"};

    /**
     * February has 29 days, since the entries include 0229.
     */
    private static final int[] LENGTHS = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public static String getName(Integer month) {
        return NAMES[month - 1];
    }

    /**
     * The month's days as two-digit strings, "01" first.
     */
    public static List<String> getListOfDays(Integer month) {
        List<String> days = new ArrayList<>();
        for (int day = 1; day <= LENGTHS[month - 1]; day++) {
            days.add(day < 10 ? "0" + day : Integer.toString(day));
        }
        return days;
    }
}
