/*
 * Defines the image-recognition kinds, each with an integer code and a Chinese display name. The
 * companion object turns an integer code back into its constant. The codes are not contiguous:
 * 8–10, 12, 13, 15 and 17 have no constant.
 */
package com.briletia.driver.business_media

/**
 * 图片识别类型
 */
enum class OCRTypeEnum(val type: Int, val typeName: String) {
    /** 身份证人像面 */
    IdCardFront(0, "身份证人像面"),

    /** 身份证国徽面 */
    IDCardBack(1, "身份证国徽面"),

    /** 驾驶证正面 */
    driverCardFront(2, "驾驶证正面"),

    /** 驾驶证副页 */
    driverCardBack(3, "驾驶证副页"),

    /** 行驶证正面 */
    carCertificateFront(4, "行驶证正面"),

    /** 行驶证反面 */
    carCertificateBack(5, "行驶证反面"),

    /** 行驶证副本 */
    carCertificateSub(6, "行驶证副本"),

    /** 银行卡正面 */
    bankCard(7, "银行卡正面"),

    /** 网约车人证 */
    onlineCarCertificate(11, "网约车人证"),

    /** 车辆识别码 */
    carVin(14, "车辆识别码"),

    /** 网约车车证 */
    onlineCarCertificateForCar(16, "网约车车证"),

    /** 监督卡 */
    supervisionCard(18, "监督卡"),

    /** 从业资格证 */
    occupationalRequirements(19, "从业资格证");

    companion object {
        /**
         * Compares the code with each constant's type in turn. Any code with no match, such as 8
         * or -1, falls through to IdCardFront, so a caller gets the same result for an unknown
         * code as for 0.
         */
        fun fromRawValue(rawValue: Int) = when (rawValue) {
            IdCardFront.type -> IdCardFront
            IDCardBack.type -> IDCardBack
            driverCardFront.type -> driverCardFront
            driverCardBack.type -> driverCardBack
            carCertificateFront.type -> carCertificateFront
            carCertificateBack.type -> carCertificateBack
            carCertificateSub.type -> carCertificateSub
            bankCard.type -> bankCard
            onlineCarCertificate.type -> onlineCarCertificate
            carVin.type -> carVin
            onlineCarCertificateForCar.type -> onlineCarCertificateForCar
            supervisionCard.type -> supervisionCard
            occupationalRequirements.type -> occupationalRequirements
            else -> IdCardFront
        }
    }
}
