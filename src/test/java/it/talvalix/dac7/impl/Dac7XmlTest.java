/*
 * Runs Dac7Unmarshaler and Dac7Marshaller on the sample. A full Messaggio and a bare DPI_OECD are
 * each written and read back, and a few values are compared rather than the whole tree.
 * ControlliDac7DPIOECD is checked on the version attribute.
 */
package it.talvalix.dac7.impl;

import static it.talvalix.dac7.Dac7TestSupport.esempio;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.gov.telrelio.specifichetecniche.dpitel.Fornitura;
import it.gov.telrelio.specifichetecniche.telent.v1.Messaggio;
import it.talvalix.dac7.impl.controlli.ControlliDac7DPIOECD;
import it.talvalix.dac7.types.Dac7Error;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.UnmarshalException;

import oecd.ties.dpi.v1.DPIOECD;

import org.junit.jupiter.api.Test;

/**
 * Reading a message or a bare DPI_OECD into objects, writing them back, and the schema version check.
 */
class Dac7XmlTest {

    /**
     * Fornitura comes wrapped, so getValue is read and cast before reaching the DPI_OECD inside
     * it.
     */
    private static DPIOECD dpi(Messaggio messaggio) {
        return ((Fornitura) messaggio.getContenuto().getFornitura().getValue()).getDPIOECD();
    }

    @Test
    void messaggioLettoERiscritto() throws Exception {
        Messaggio messaggio = new Dac7Unmarshaler().unmarshal(new StringReader(esempio()));
        assertEquals("12345670017", messaggio.getIntestazione().getCodiceFiscaleFornitore());

        StringWriter xml = new StringWriter();
        new Dac7Marshaller().marshal(messaggio, xml);
        Messaggio riletto = new Dac7Unmarshaler().unmarshal(new StringReader(xml.toString()));

        // The MessageRefId and the seller's TIN survive the write and reread, so both the header
        // and the body come through the round trip.
        assertEquals(dpi(messaggio).getMessageSpec().getMessageRefId(), dpi(riletto).getMessageSpec().getMessageRefId());
        assertEquals("RSSMRA85C07H501U", dpi(riletto).getDPIBody().get(0).getReportableSeller().get(0).getIdentity()
                .getIndividualSeller().getStandard().getIndSellerID().getTIN().get(0).getValue());
    }

    @Test
    void dpiNudoLettoERiscritto() throws Exception {
        DPIOECD dpioecd = dpi(new Dac7Unmarshaler().unmarshal(new StringReader(esempio())));
        // marshalDPI writes only the DPI_OECD as bytes, without the Messaggio around it, and
        // unmarshalDPI reads that form.
        byte[] xml = new Dac7Marshaller().marshalDPI(dpioecd);

        DPIOECD riletto = new Dac7Unmarshaler().unmarshalDPI(xml);
        assertEquals("1.09", riletto.getVersion());
        assertEquals(1, riletto.getDPIBody().size());

        // validated against the schemas
        String senzaMessageSpec = new String(xml, StandardCharsets.UTF_8).replaceAll("(?s)<MessageSpec>.*</MessageSpec>", "");
        // The (?s) flag lets the pattern span lines, removing the whole MessageSpec element. The
        // UnmarshalException shows that unmarshalDPI validates the input, not only parses it.
        assertThrows(UnmarshalException.class, () -> new Dac7Unmarshaler().unmarshalDPI(senzaMessageSpec.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void versioneDelloSchema() throws Exception {
        DPIOECD dpioecd = dpi(new Dac7Unmarshaler().unmarshal(new StringReader(esempio())));
        DefaultErrorAdapter errori = new DefaultErrorAdapter();

        // The same adapter is reused: the sample adds nothing, so after the second check index 0
        // holds the version error.
        ControlliDac7DPIOECD.getInstance().check(errori, dpioecd);
        assertTrue(errori.errori().isEmpty());

        // Version 1.08 gives E0002, and its message names 1.09.
        dpioecd.setVersion("1.08");
        ControlliDac7DPIOECD.getInstance().check(errori, dpioecd);
        Dac7Error errore = errori.errori().get(0);
        assertEquals("E0002", errore.getCode());
        assertTrue(errore.getMessage().contains("1.09"), errore.getMessage());
    }
}
