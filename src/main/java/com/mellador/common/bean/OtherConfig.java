package com.mellador.common.bean;

/**
 * Remote config of the launch screen: 1 in privacyOpen shows the consent dialog with the two links.
 */
public class OtherConfig {
    public int privacyOpen;
    public String privacyLink;
    public String termsLink;
}
