/*
 * Declares product label codes as int constants and matching display names as String constants.
 * Nothing in the interface links a code to its name. Interface fields are compile-time constants
 * and get inlined into the classes that use them, so changing a value requires recompiling those
 * classes.
 */
package com.renletra.geekbuying.entities.common;

/**
 * <p>文件描述：    商品标签常量
 */
public interface GoodsTag {
    // 本地标签
    int NewStyle = 1;
    int HotSale = 2;
    /**
     * Deprecated constants still compile and keep their values; any use only draws a compiler
     * warning.
     */
    @Deprecated
    int SellOut = 3;
    int ClearanceSale = 4;
    @Deprecated
    int FlashSale = 5;
    int LabelOff = 6;
    @Deprecated
    int InStock = 7;
    int PreSale = 8;
    @Deprecated
    int Tercentenary = 9;
    @Deprecated
    int BrandPromotion = 10;
    int BlackFriday = 11;
    int Spain = 12;
    @Deprecated
    int Top = 13;
    @Deprecated
    int OnSale = 14;
    int USWarehouse = 15;
    int UKWarehouse = 16;
    /**
     * The values skip numbers such as 17, 19 to 25, 28 and 29, so the codes cannot serve as a
     * dense array index.
     */
    int HKWarehouse = 18;
    int GERWarehouse = 26;
    int ITAWarehouse = 27;
    int AppOnly = 30;    // App Only


    String strNewStyle = "NewStyle";
    String strHotSale = "HotSale";
    @Deprecated
    String strSellOut = "SellOut";
    String strClearanceSale = "ClearanceSale";
    @Deprecated
    String strFlashSale = "FlashSale";
    String strLabelOff = "LabelOff";
    @Deprecated
    String strInStock = "InStock";
    String strPreSale = "PreSale";
    @Deprecated
    String strTercentenary = "Tercentenary";
    @Deprecated
    String strBrandPromotion = "BrandPromotion";
    String strBlackFriday = "BlackFriday";
    String strSpain = "Spain";
    String strUSWarehouse = "USWarehouse";
    String strGERWarehouse = "GERWarehouse";
    String strUKWarehouse = "UKWarehouse";
    String strITAWarehouse = "ITAWarehouse";
    String strHKWarehouse = "HKWarehouse";
    @Deprecated
    String strOnSale = "OnSale";
    @Deprecated
    String strTop = "Top";
    /**
     * This name contains a space, unlike the other string constants, which each equal their field
     * name without the str prefix.
     */
    String strAppOnly = "App Only";    // App Only

}
