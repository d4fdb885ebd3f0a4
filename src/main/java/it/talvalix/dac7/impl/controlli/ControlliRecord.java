/*
 * Validates the DocSpec records of a DPI message: DocRefId format and uniqueness, the correction
 * references, and whether the DocTypeIndic values fit each other and the message type. For each
 * body, gruppo2 holds the DocSpecs of the reportable sellers and assumed operators, and gruppo1
 * puts the platform operator's DocSpec in front of them. The AllBody variants join these lists
 * across all bodies. Each rule reports to the Dac7ErrorConsumer and carries on, except that the
 * E8010 rules share a flag, so a later E8010 rule runs only if no earlier one fired.
 */
package it.talvalix.dac7.impl.controlli;

import it.talvalix.dac7.impl.Dac7ErrorConsumer;
import it.talvalix.dac7.types.ConfigurazioneDac7;
import it.talvalix.dac7.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import oecd.ties.dpi.v1.CorrectableOtherRPOType;
import oecd.ties.dpi.v1.CorrectableReportableSellerType;
import oecd.ties.dpi.v1.DPIBodyType;
import oecd.ties.dpi.v1.DPIMessageTypeIndicEnumType;
import oecd.ties.dpi.v1.DPIOECD;
import oecd.ties.dpi.v1.MessageSpecType;
import oecd.ties.dpi.v1.OtherPlatformOperatorsType;
import oecd.ties.dpistf.v1.DocSpecType;
import oecd.ties.dpistf.v1.OECDDocTypeIndicEnumType;

public class ControlliRecord {

    private final ConfigurazioneDac7 config;

    public ControlliRecord(final ConfigurazioneDac7 config) {
        this.config = config;
    }

    /**
     * Both groups are built once, up front, and shared by the rules below.
     */
    public void check(Dac7ErrorConsumer consumer, DPIOECD dpioecd) {
        MessageSpecType messageSpec = dpioecd.getMessageSpec();
        List<DocSpecType> gruppo1allBody = gruppo1AllBody(dpioecd);
        List<DocSpecType> gruppo2allBody = gruppo2AllBody(dpioecd);

        // A body count other than one is reported, but the rules below still run over every body.
        if (dpioecd.getDPIBody().size() != 1) {
            consumer.add(dpioecd, "E0210");
        }

        // DocRefIds are tracked across all bodies. Every repeat after the first is reported with a
        // null object and a message, so three equal ids give two reports.
        Set<String> uniqDocRefId = new HashSet<>();
        gruppo1allBody.forEach(docSpec -> {
            String docRefId = docSpec.getDocRefId();

            if (uniqDocRefId.contains(docRefId)) {
                consumer.add(null, "E8000", String.format("DocRefId %s già presente", docRefId));
            } else {
                uniqDocRefId.add(docRefId);
            }
        });


        // DocRefId must start with the transmitting country and the reporting year
        String patternDocRefId = "(\\w{2})(\\d{4}).*";
        Pattern pattern = Pattern.compile(patternDocRefId);

        gruppo1allBody.forEach(docSpec -> {
            String docRefId = docSpec.getDocRefId();
            Matcher matcher = pattern.matcher(docRefId);
            boolean condition;
            // matches() needs the whole string, and the trailing .* allows any rest. For example,
            // with transmitting country IT and reporting year 2023, "IT2023..." passes, while
            // "FR2023..." or "IT2022..." is reported. An id shorter than six characters does not
            // match and is reported too.
            if (matcher.matches()) {
                String reportingPeriodYear = Integer.toString(messageSpec.getReportingPeriod().getYear());
                String sender = matcher.group(1);
                String year = matcher.group(2);

                condition = !sender.equals(messageSpec.getTransmittingCountry().value()) || !reportingPeriodYear.equals(year);

            } else {
                condition = true;
            }

            if (condition) {
                consumer.add(docSpec, "E8001");
            }
        });

        gruppo1allBody.forEach(docSpec -> {
            String docRefId = docSpec.getDocRefId();
            // The length test runs first and short-circuits, so substring(6) is reached only on a
            // 42-character id. What follows the two-letter prefix and four more characters is
            // exactly 36 characters, the length of a hyphenated UUID text.
            if (docRefId.length() != 42 ||
                    !"IT".equals(docRefId.substring(0, 2)) ||
                    !Utils.checkUUID4(docRefId.substring(6))) {

                consumer.add(docSpec, "E0260");
            }
        });

        // Records of type OECD_0 or OECD_1 must have a null or empty CorrDocRefId.
        gruppo1allBody.forEach(docSpec -> {
            OECDDocTypeIndicEnumType docTypeIndic = docSpec.getDocTypeIndic();

            if ((docTypeIndic == OECDDocTypeIndicEnumType.OECD_0) || (docTypeIndic == OECDDocTypeIndicEnumType.OECD_1)) {
                String corrDocRefId = docSpec.getCorrDocRefId();

                if (corrDocRefId != null && !corrDocRefId.isEmpty()) {
                    consumer.add(docSpec, "E8004");
                }
            }
        });

        gruppo1allBody.forEach(docSpec -> {
            if (docSpec.getCorrMessageRefId() != null) {
                consumer.add(docSpec, "E8006");
            }
        });

        // Only group-2 records are tested, so an OECD_0 platform operator record in a DPI_402
        // message is not reported here.
        gruppo2allBody.forEach(docSpec -> {
            OECDDocTypeIndicEnumType docTypeIndic = docSpec.getDocTypeIndic();

            if (messageSpec.getMessageTypeIndic() == DPIMessageTypeIndicEnumType.DPI_402 &&
                    docTypeIndic == OECDDocTypeIndicEnumType.OECD_0) {

                consumer.add(docSpec, "E8008");
            }
        });

        for (DPIBodyType dpiBody : dpioecd.getDPIBody()) {

            // When a body's platform operator record is OECD_3, the body needs at least one
            // group-2 record, and every group-2 record across all bodies must be OECD_3. Otherwise
            // E8009 is reported for this body.
            if (dpiBody.getPlatformOperator().getDocSpec().getDocTypeIndic() == OECDDocTypeIndicEnumType.OECD_3) {
                if (gruppo2(dpiBody).isEmpty() || gruppo2allBody.stream().map(DocSpecType::getDocTypeIndic)
                        .anyMatch(oecdDocTypeIndicEnumType ->
                                oecdDocTypeIndicEnumType != OECDDocTypeIndicEnumType.OECD_3)) {

                    consumer.add(dpiBody, "E8009");
                }
            }
        }



        // E8010: new records mixed with corrections or deletions
        boolean e8010Fired = false;
        // Holds the type of the first body whose platform operator record is not OECD_0. It is
        // never updated later, so every later body is compared with that first one.
        OECDDocTypeIndicEnumType prevDocType = null;

        for (DPIBodyType dpiBody : dpioecd.getDPIBody()) {
            // The first gruppo1 entry is always the platform operator's DocSpec. For example,
            // bodies of type OECD_1 and then OECD_2 report E8010 with the second body's type.
            OECDDocTypeIndicEnumType docType = gruppo1(dpiBody).get(0).getDocTypeIndic();
            if (docType == OECDDocTypeIndicEnumType.OECD_0) {
                continue;
            }

            if (prevDocType == null) {
                prevDocType = docType;
                continue;
            }

            if (docType == OECDDocTypeIndicEnumType.OECD_1) {
                if (prevDocType == OECDDocTypeIndicEnumType.OECD_2 || prevDocType == OECDDocTypeIndicEnumType.OECD_3) {
                    e8010Fired = true;
                    consumer.add(docType, "E8010");
                }
            }

            if (docType == OECDDocTypeIndicEnumType.OECD_3 || docType == OECDDocTypeIndicEnumType.OECD_2) {
                if (prevDocType == OECDDocTypeIndicEnumType.OECD_1) {
                    e8010Fired = true;
                    consumer.add(docType, "E8010");
                }
            }
        }

        // Only if no E8010 was reported so far: in a DPI_401 message each OECD_3 record is
        // reported.
        if (!e8010Fired && messageSpec.getMessageTypeIndic() == DPIMessageTypeIndicEnumType.DPI_401) {
            for (DocSpecType docSpec : gruppo1allBody) {
                OECDDocTypeIndicEnumType docTypeIndic = docSpec.getDocTypeIndic();

                if (docTypeIndic == OECDDocTypeIndicEnumType.OECD_3) {
                    e8010Fired = true;
                    consumer.add(docTypeIndic, "E8010");
                }
            }
        }

        // In a DPI_402 message each OECD_1 record is reported, again only if nothing fired before.
        if (!e8010Fired && messageSpec.getMessageTypeIndic() == DPIMessageTypeIndicEnumType.DPI_402) {
            for (DocSpecType docSpec : gruppo1allBody) {
                OECDDocTypeIndicEnumType docTypeIndic = docSpec.getDocTypeIndic();

                if (docTypeIndic == OECDDocTypeIndicEnumType.OECD_1) {
                    e8010Fired = true;
                    consumer.add(docTypeIndic, "E8010");
                }
            }
        }

        // In a DPI_403 message each OECD_2 or OECD_3 record is reported.
        if (!e8010Fired && messageSpec.getMessageTypeIndic() == DPIMessageTypeIndicEnumType.DPI_403) {
            for (DocSpecType docSpec : gruppo1allBody) {
                OECDDocTypeIndicEnumType docTypeIndic = docSpec.getDocTypeIndic();

                if (docTypeIndic == OECDDocTypeIndicEnumType.OECD_2 || docTypeIndic == OECDDocTypeIndicEnumType.OECD_3) {
                    e8010Fired = true;
                    consumer.add(docTypeIndic, "E8010");
                }
            }
        }


        // Among correcting and deleting records, each repeated CorrDocRefId is reported. HashSet
        // accepts null, so two records with no CorrDocRefId also count as a repeat.
        Set<String> corrDocRefIds = new HashSet<>();

        gruppo1allBody.forEach(docSpec -> {

            OECDDocTypeIndicEnumType docTypeIndic = docSpec.getDocTypeIndic();

            if (docTypeIndic == OECDDocTypeIndicEnumType.OECD_2 || docTypeIndic == OECDDocTypeIndicEnumType.OECD_3) {
                String corrDocRefId = docSpec.getCorrDocRefId();

                if (corrDocRefIds.contains(corrDocRefId)) {
                    consumer.add(docSpec, "E8011");
                } else {
                    corrDocRefIds.add(corrDocRefId);
                }
            }
        });

        // In DPI_403 messages, a body that has reportable sellers is reported once, against its
        // first seller.
        if (messageSpec.getMessageTypeIndic() == DPIMessageTypeIndicEnumType.DPI_403) {
            dpioecd.getDPIBody().forEach(dpiBody -> {
                if (!dpiBody.getReportableSeller().isEmpty()) {
                    consumer.add(dpiBody.getReportableSeller().get(0), "E9020");
                }
            });
        }


        // gruppo1 is never empty, because it always holds the platform operator's DocSpec, so this
        // triggers exactly when every record of the body is OECD_0.
        for (DPIBodyType dpiBody : dpioecd.getDPIBody()) {
            if (gruppo1(dpiBody).stream().map(DocSpecType::getDocTypeIndic)
                    .noneMatch(type -> type != OECDDocTypeIndicEnumType.OECD_0)) {

                consumer.add(dpiBody, "E9030");
            }
        }

        // In DPI_402 messages, each correcting or deleting record needs a non-empty CorrDocRefId.
        if (messageSpec.getMessageTypeIndic() == DPIMessageTypeIndicEnumType.DPI_402) {
            gruppo1allBody.forEach(docSpec -> {

                OECDDocTypeIndicEnumType docTypeIndic = docSpec.getDocTypeIndic();

                if (docTypeIndic == OECDDocTypeIndicEnumType.OECD_2 || docTypeIndic == OECDDocTypeIndicEnumType.OECD_3) {
                    String corrDocRefId = docSpec.getCorrDocRefId();

                    if (corrDocRefId == null || corrDocRefId.isEmpty()) {
                        consumer.add(docSpec, "E9040");
                    }
                }
            });
        }

    }

    /**
     * Concatenates each body's gruppo1 in body order, so each platform operator record comes
     * before its body's other records.
     */
    private List<DocSpecType> gruppo1AllBody(DPIOECD dpioecd){
        List<DocSpecType> docSpecList = new ArrayList<>();
        dpioecd.getDPIBody().forEach(dpiBody -> docSpecList.addAll(gruppo1(dpiBody)));
        return docSpecList;
    }

    private List<DocSpecType> gruppo2AllBody(DPIOECD dpioecd){
        List<DocSpecType> docSpecList = new ArrayList<>();
        dpioecd.getDPIBody().forEach(dpiBody -> docSpecList.addAll(gruppo2(dpiBody)));
        return docSpecList;
    }

    private List<DocSpecType> gruppo1(DPIBodyType dpiBody) {
        List<DocSpecType> docSpecList = new ArrayList<>();
        docSpecList.add(dpiBody.getPlatformOperator().getDocSpec());
        docSpecList.addAll(gruppo2(dpiBody));
        return docSpecList;
    }

    /**
     * Seller DocSpecs come before assumed operator DocSpecs. A missing OtherPlatformOperators
     * block adds nothing.
     */
    private List<DocSpecType> gruppo2(DPIBodyType dpiBody) {
        List<DocSpecType> docSpecList = new ArrayList<>();
        docSpecList.addAll(dpiBody.getReportableSeller()
                .stream()
                .map(CorrectableReportableSellerType::getDocSpec)
                .collect(Collectors.toList()));
        OtherPlatformOperatorsType otherPlatformOperators = dpiBody.getOtherPlatformOperators();
        if (otherPlatformOperators != null) {
            docSpecList.addAll(otherPlatformOperators.getAssumedPlatformOperator()
                    .stream()
                    .map(CorrectableOtherRPOType::getDocSpec)
                    .collect(Collectors.toList()));
        }
        return docSpecList;
    }

    private OECDDocTypeIndicEnumType getDocTypeBasedOnValidationMode(OECDDocTypeIndicEnumType docType1,
                                                                     OECDDocTypeIndicEnumType docType2,
                                                                     Object context) {
        return null;
    }
}
