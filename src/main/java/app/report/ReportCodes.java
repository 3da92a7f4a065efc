/*
 * Groups integer report codes by area in nested constant interfaces. Each detail code is its
 * three-digit parent code followed by a three-digit suffix, for example CODE_302001 under
 * MapCodes.CODE_302.
 */
package app.report;

public interface ReportCodes {

    /**
     * Interface fields are implicitly public static final, so all these are compile-time constants
     * usable as switch labels.
     */
    interface BaseCodes {
        int CODE_101 = 101;
        int CODE_102 = 102;


        interface BaseDetailCodes {
            int CODE_101004 = 101004;
            int CODE_101005 = 101005;
            int CODE_101006 = 101006;
        }
    }

    interface NaviCodes {
        int CODE_201 = 201;

        interface NaviDetailCodes {
            int CODE_201001 = 201001;
            int CODE_201002 = 201002;
            int CODE_201003 = 201003;
        }
    }

    /**
     * CODE_301 has no detail codes here; every MapDetailCodes value extends CODE_302.
     */
    interface MapCodes {
        int CODE_301 = 301;
        int CODE_302 = 302;

        interface MapDetailCodes {
            int CODE_302001 = 302001;
            int CODE_302002 = 302002;
            int CODE_302003 = 302003;
        }
    }

    interface ModuleCodes {
        int CODE_501 = 501;
        int CODE_504 = 504;
        int CODE_505 = 505;

        /**
         * ServiceCodes, DataCodes and TaskCodes extend CODE_501, CODE_504 and CODE_505
         * respectively.
         */
        interface ServiceCodes {

            int CODE_501001 = 501001;
            int CODE_501002 = 501002;
            int CODE_501003 = 501003;
        }

        interface DataCodes {
            int CODE_504001 = 504001;
            int CODE_504002 = 504002;
        }

        interface TaskCodes {
            int CODE_505001 = 505001;
            int CODE_505002 = 505002;
        }
    }
}
