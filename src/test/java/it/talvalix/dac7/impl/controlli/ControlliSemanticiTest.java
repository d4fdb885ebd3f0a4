/*
 * Feeds the semantic checks one variant of the sample per case and expects each listed code among
 * those found; extra codes do not fail a case. Cases are grouped in six providers by the part of
 * the message they touch, and all run through regola. Variants are built by text replacement, so
 * the constants reproduce the sample's exact text, indentation included, and any change to the
 * sample must keep them matching.
 */
package it.talvalix.dac7.impl.controlli;

import static it.talvalix.dac7.Dac7TestSupport.codici;
import static it.talvalix.dac7.Dac7TestSupport.esempio;
import static it.talvalix.dac7.Dac7TestSupport.variante;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Each semantic rule, raised by a variant of the sample that the schemas accept.
 */
class ControlliSemanticiTest {

    /**
     * DocRefIds of the platform operator and of the seller in the sample; setting the seller's to
     * the operator's makes a duplicate, E8000.
     */
    static final String PO_REF = "IT20254b34fba8-555c-4ca3-8762-55c482e8653f";
    static final String SELLER_REF = "IT202551222bd4-19f5-480c-bfdd-6cf2422b4118";
    /**
     * Ending the DocTypeIndic value and adding the next line pins the change to one record's
     * DocSpec, whereas >OECD_1< alone changes every record.
     */
    static final String PO_TIPO = "OECD_1</stf:DocTypeIndic>\n                            <stf:DocRefId>" + PO_REF;
    static final String SELLER_TIPO = "OECD_1</stf:DocTypeIndic>\n                            <stf:DocRefId>" + SELLER_REF;
    /**
     * The operator's and the seller's TIN elements serve as anchors to add or change elements next
     * to them.
     */
    static final String PO_TIN = "<dpi:TIN issuedBy=\"IT\">12345670017</dpi:TIN>";
    static final String SELLER_TIN = "<dpi:TIN issuedBy=\"IT\">RSSMRA85C07H501U</dpi:TIN>";
    static final String DOC_REF_FINE = "</stf:DocRefId>";
    static final String ATTIVITA = "<dpi:PersonalServices/>";

    static Arguments caso(String attesi, String xml) {
        return Arguments.of(attesi, xml);
    }

    /** The part of the sample from apertura to chiusura, both included. */
    static String blocco(String apertura, String chiusura) {
        String xml = esempio();
        // Both texts are searched from the start, so the block runs from the first apertura to the
        // first chiusura; handing it to variante with an empty target deletes it.
        return xml.substring(xml.indexOf(apertura), xml.indexOf(chiusura) + chiusura.length());
    }

    static String altroGestore(String residenza) {
        // Adds a second operator after the first, with residenza placed before its DocSpec: an
        // empty string gives it no residence (E4040), a US one gives E4050.
        return variante("</dpi:PlatformOperator>", "</dpi:PlatformOperator><dpi:OtherPlatformOperators>"
                + "<dpi:AssumedPlatformOperator>" + residenza + "<dpi:DocSpec><stf:DocTypeIndic>OECD_1</stf:DocTypeIndic>"
                + "<stf:DocRefId>IT20256b2c8f2e-3f0a-4d7e-9a51-2f6c7d8e9a10</stf:DocRefId></dpi:DocSpec>"
                + "</dpi:AssumedPlatformOperator></dpi:OtherPlatformOperators>");
    }

    static Stream<Arguments> record() {
        // E8001 moves the DocRefId prefix from 2025 to 2024; DPI_403 alone gives both E9020 and
        // E2050; dropping the whole DPIBody gives E0210 and E9010.
        return Stream.of(
                caso("E8000", variante(SELLER_REF, PO_REF)),
                caso("E8001", variante(PO_REF, PO_REF.replace("IT2025", "IT2024"))),
                caso("E0260", variante(PO_REF, "IT2025-0001")),
                caso("E8004", variante(PO_REF + DOC_REF_FINE, PO_REF + DOC_REF_FINE + "<stf:CorrDocRefId>X</stf:CorrDocRefId>")),
                caso("E8006", variante(PO_REF + DOC_REF_FINE, PO_REF + DOC_REF_FINE + "<stf:CorrMessageRefId>X</stf:CorrMessageRefId>")),
                caso("E8008", variante("DPI_401", "DPI_402", SELLER_TIPO, SELLER_TIPO.replace("OECD_1", "OECD_0"))),
                caso("E8009", variante(PO_TIPO, PO_TIPO.replace("OECD_1", "OECD_3"))),
                caso("E8010", variante(">OECD_1<", ">OECD_3<")),
                caso("E8011", variante("DPI_401", "DPI_402", ">OECD_1<", ">OECD_2<",
                        DOC_REF_FINE, DOC_REF_FINE + "<stf:CorrDocRefId>IT2025X</stf:CorrDocRefId>")),
                caso("E9020 E2050", variante("DPI_401", "DPI_403")),
                caso("E9030", variante(">OECD_1<", ">OECD_0<")),
                caso("E9040", variante("DPI_401", "DPI_402", ">OECD_1<", ">OECD_2<")),
                caso("E0210 E9010", variante(blocco("<dpi:DPIBody>", "</dpi:DPIBody>"), "")));
    }

    static Stream<Arguments> message() {
        // Each case changes one header value: the receiving or transmitting country, the year or
        // length of MessageRefId, every 2025-12-31 date, the contact email, or a Z added to that
        // date.
        return Stream.of(
                caso("E5012 E0120", variante("<dpi:ReceivingCountry>IT", "<dpi:ReceivingCountry>FR")),
                caso("E5008", variante("IT2025IT6cab", "IT2024IT6cab")),
                caso("E0130", variante("IT2025IT6cab81b0-0ddd-4cfa-a693-96aee51096c3", "IT2025IT1234")),
                caso("E1060", variante("2025-12-31", "2099-12-31")),
                caso("E0110", variante("<dpi:TransmittingCountry>IT", "<dpi:TransmittingCountry>FR")),
                caso("W0030", variante("dac7@example.it", "dac7 at example.it")),
                caso("E0140", variante("2025-12-31<", "2025-12-31Z<")));
    }

    static Stream<Arguments> assumedReporting() {
        // Removing the first ReportableSeller block raises E2040.
        return Stream.of(caso("E2040", variante(blocco("<dpi:ReportableSeller>", "</dpi:ReportableSeller>"), "")));
    }

    static Stream<Arguments> reportableSeller() {
        // Template for an ImmovableProperty listing that takes the place of PersonalServices, once
        // with a PropertyType and once with an OtherPropertyType.
        String immobile = "<dpi:ImmovableProperty><dpi:PropertyListing>%s</dpi:PropertyListing></dpi:ImmovableProperty>";
        return Stream.of(
                caso("E3030", variante("</dpi:Standard>", "</dpi:Standard><dpi:GVS/>")),
                caso("E3040", variante(blocco("<dpi:RelevantActivities>", "</dpi:RelevantActivities>"), "<dpi:RelevantActivities/>")),
                caso("E3050", variante(ATTIVITA, String.format(immobile, "<dpi:PropertyType>DPI_910</dpi:PropertyType>"))),
                caso("E3060", variante(ATTIVITA, String.format(immobile, "<dpi:OtherPropertyType>Box</dpi:OtherPropertyType>"))));
    }

    static Stream<Arguments> party() {
        // Entity seller markup that replaces the whole IndividualSeller block; that single swap
        // raises five codes at once.
        String entita = "<dpi:EntitySeller><dpi:Standard><dpi:EntSellerID><dpi:VAT>IT123</dpi:VAT>"
                + "<dpi:PlatformBusinessName>Negozio</dpi:PlatformBusinessName>"
                + "<dpi:Address><dpi:CountryCode>IT</dpi:CountryCode></dpi:Address><dpi:Nexus>IT</dpi:Nexus>"
                + "<dpi:AssumedReporting>false</dpi:AssumedReporting></dpi:EntSellerID></dpi:Standard></dpi:EntitySeller>";
        // E0050 and W0020 come from an operator TIN issued by FR, E4090 and E4140 from an unknown
        // TIN placed before the real one, and E0020 from a changed last character of the codice
        // fiscale.
        return Stream.of(
                caso("E4010", variante(SELLER_TIN, SELLER_TIN + "<dpi:Nationality>IT</dpi:Nationality>")),
                caso("E4070", variante("<dpi:ResCountryCode>IT", "<dpi:ResCountryCode>US")),
                caso("E4020", variante("<dpi:CountryCode>IT", "<dpi:CountryCode>US")),
                caso("E0040", variante("<dpi:CountryCode>IT", "<dpi:CountryCode>US",
                        PO_TIN, PO_TIN + "<dpi:IN INType=\"IIN\">IT2022ABCDEF</dpi:IN>")),
                caso("E0050 W0020", variante(PO_TIN, PO_TIN.replace("\"IT\"", "\"FR\""))),
                caso("E4040", altroGestore("")),
                caso("E4050", altroGestore("<dpi:ResCountryCode>US</dpi:ResCountryCode>")),
                caso("E4060 E0220 E0230 E0250 W0010", variante(blocco("<dpi:IndividualSeller>", "</dpi:IndividualSeller>"), entita)),
                caso("E4080", variante(SELLER_TIN, "<dpi:TIN>RSSMRA85C07H501U</dpi:TIN>")),
                caso("E4090 E4140", variante(SELLER_TIN, "<dpi:TIN unknown=\"true\"/>" + SELLER_TIN)),
                caso("E4100", variante(PO_TIN, PO_TIN.replace("\"IT\"", "\"IT\" unknown=\"true\""))),
                caso("E4110", variante(SELLER_TIN, "<dpi:TIN issuedBy=\"IT\"></dpi:TIN>")),
                caso("E4130", variante("1985-03-07", "1850-03-07")),
                caso("E0020", variante("RSSMRA85C07H501U", "RSVBFM38Q77B316J")));
    }

    static Stream<Arguments> address() {
        return Stream.of(caso("E6010", variante(" legalAddressType=\"OECD_304\"", "")));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource({"record", "message", "assumedReporting", "reportableSeller", "party", "address"})
    void regola(String attesi, String xml) {
        // Codes are found once per case; attesi is split on spaces so one case can require several
        // codes, and a failure message lists all codes found.
        List<String> trovati = codici(xml);
        for (String codice : attesi.split(" ")) {
            assertTrue(trovati.contains(codice), codice + " atteso, trovati " + trovati);
        }
    }
}
