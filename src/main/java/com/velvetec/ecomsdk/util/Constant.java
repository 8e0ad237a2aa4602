/*
 * Groups SDK constants, with annotation types that let lint limit annotated parameters to the
 * listed values.
 */
package com.velvetec.ecomsdk.util;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

public class Constant {

    @StringDef({
            BillCurrency.UAH,
            BillCurrency.USD,
            BillCurrency.EUR,
            BillCurrency.RUB,
            BillCurrency.GBP,
            BillCurrency.BYN,
            BillCurrency.KZT
    })
    public @interface BillCurrency {

        String UAH = "UAH";
        String USD = "USD";
        String EUR = "EUR";
        String RUB = "RUB";
        String GBP = "GBP";
        String BYN = "BYN";
        String KZT = "KZT";

    }

    /**
     * Has no StringDef, so lint does not check values used as these keys.
     */
    public interface ExtraKey {

        String BILL = "BILL";
        String ERROR_CODE = "ERROR_CODE";
        String ERROR_MESSAGE = "ERROR_MESSAGE";
        String PAID_WITH_GOOGLE_PAY = "PAID_WITH_GOOGLE_PAY";

    }

    @StringDef({
            Language.SYSTEM,
            Language.EN,
            Language.RU,
            Language.UK
    })
    public @interface Language {

        // Unlike the other entries, this is not a two-letter language code.
        String SYSTEM = "";

        /**
         * English language
         */
        String EN = "en";

        /**
         * Russian language
         */
        String RU = "ru";

        /**
         * Ukrainian language
         */
        String UK = "uk";

    }

    @IntDef({
            Type.DEFAULT,
            Type.PHONE,
            Type.ACCOUNT
    })
    public @interface Type {
        int DEFAULT = 0;
        int PHONE = 1;
        int ACCOUNT = 2;

    }
}
