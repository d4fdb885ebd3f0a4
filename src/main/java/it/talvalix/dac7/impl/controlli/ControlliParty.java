/*
 * Validates the parties of a DPI message. For each body it first runs per-party rules on the
 * individual sellers, entity sellers and assumed platform operators. It then applies rules to the
 * platform operator's addresses, identification numbers and TINs, and last checks every party's
 * TIN list. Each failed rule is reported to the Dac7ErrorConsumer as an object plus a code, and
 * checking carries on, so one message can produce many codes. A country code counts as a member
 * state when its string parses as an MSCountryCodeType constant.
 */
package it.talvalix.dac7.impl.controlli;

import cec.taxud.fiscalis.vies.common.VATValidation;

import eu.europa.ec.taxud.tin.algorithm.TINValid;

import it.talvalix.dac7.impl.Dac7ErrorConsumer;
import it.talvalix.dac7.types.ConfigurazioneDac7;
import it.talvalix.dac7.utils.CodiceFiscale;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import oecd.ties.dpi.v1.AddressType;
import oecd.ties.dpi.v1.CorrectableOtherRPOType;
import oecd.ties.dpi.v1.DPIBodyType;
import oecd.ties.dpi.v1.DPIOECD;
import oecd.ties.dpi.v1.INTypeEnumType;
import oecd.ties.dpi.v1.OrganisationINType;
import oecd.ties.dpi.v1.OrganisationPartyType;
import oecd.ties.dpi.v1.OtherRPOType;
import oecd.ties.dpi.v1.PersonPartyType;
import oecd.ties.dpi.v1.ReportableSellerType;
import oecd.ties.dpi.v1.TINType;
import oecd.ties.isodpitypes.v1.CountryCodeType;
import oecd.ties.isodpitypes.v1.MSCountryCodeType;

public class ControlliParty {

    private final ConfigurazioneDac7 config;

    private enum PartyCheckType {
        INDIVIDUAL_SELLER,
        ENTITY_SELLER,
        REPORTING_PLATFORM_OPERATOR,
        ASSUMED_PLATFORM_OPERATOR,
        GENERIC
    }

    public ControlliParty(final ConfigurazioneDac7 config) {
        this.config = config;
    }

    /**
     * Runs the body-level checks on each body in turn, passing each one the message spec's
     * receiving country.
     */
    public void check(Dac7ErrorConsumer consumer, DPIOECD dpioecd) {
        for (DPIBodyType dpiBody : dpioecd.getDPIBody()) {
            check(consumer, dpiBody, dpioecd.getMessageSpec().getReceivingCountry());
        }
    }


    /**
     * The per-party rules run first, then the platform operator rules, and the TIN lists are
     * checked last. The platform operator is assumed present, since a null one throws on first
     * access.
     */
    private void check(Dac7ErrorConsumer consumer, DPIBodyType dpiBody, CountryCodeType receivingCountryCode){
        // A seller is dropped here if its identity has no individual part or no Standard block, so
        // the rules below never see it.
        List<PersonPartyType> listIndividualSeller = dpiBody
                .getReportableSeller()
                .stream()
                .map(ReportableSellerType::getIdentity)
                .map(ReportableSellerType.Identity::getIndividualSeller)
                .filter(Objects::nonNull)
                .map(ReportableSellerType.Identity.IndividualSeller::getStandard)
                .filter(Objects::nonNull)
                .map(ReportableSellerType.Identity.IndividualSeller.Standard::getIndSellerID)
                .collect(Collectors.toList());

        List<OrganisationPartyType> listEntitySeller = dpiBody
            .getReportableSeller()
            .stream()
            .map(ReportableSellerType::getIdentity)
            .map(ReportableSellerType.Identity::getEntitySeller)
            .filter(Objects::nonNull)
            .map(ReportableSellerType.Identity.EntitySeller::getStandard)
            .filter(Objects::nonNull)
            .map(ReportableSellerType.Identity.EntitySeller.Standard::getEntSellerID)
            .collect(Collectors.toList());

        // With no OtherPlatformOperators block the list is empty and no assumed operator is
        // checked.
        List<CorrectableOtherRPOType> listAssumedPlatformOperator = dpiBody.getOtherPlatformOperators() == null ?
                Collections.emptyList() : dpiBody.getOtherPlatformOperators().getAssumedPlatformOperator();

        listIndividualSeller.forEach(i -> checkIndividualSeller(consumer, i, receivingCountryCode));
        listEntitySeller.forEach(e -> checkEntitySeller(consumer, e, receivingCountryCode));
        listAssumedPlatformOperator.forEach(a -> checkAssumedPlatformOperator(consumer, a, receivingCountryCode));
        // Gathers one TIN list per party, with the platform operator's first, so that checkTIN can
        // run on each at the end.
        List<List<TINType>> listTIN = new ArrayList<>();
        listTIN.add(dpiBody.getPlatformOperator().getTIN());
        listTIN.addAll(listIndividualSeller.stream().map(PersonPartyType::getTIN).collect(Collectors.toList()));
        listTIN.addAll(listEntitySeller.stream().map(OrganisationPartyType::getTIN).collect(Collectors.toList()));
        listTIN.addAll(listAssumedPlatformOperator.stream().map(OtherRPOType::getTIN).collect(Collectors.toList()));

        boolean foreignPO = false;
        boolean containsIIN = false;

        List<AddressType> addressTypeList = dpiBody.getPlatformOperator().getAddress();

        // the platform operator is foreign if any address lies outside the EU member states
        for (AddressType addressType: addressTypeList) {
            CountryCodeType countryCode = addressType.getCountryCode();
            // valueOf throws when the string is not a constant name, and the catch reads that as
            // an address outside the member states.
            try {
                MSCountryCodeType.valueOf(countryCode.value());
            } catch (Exception e) {
                foreignPO = true;
                break;
            }

        }

        List<OrganisationINType> ins = dpiBody.getPlatformOperator().getIN();

        // Each IN is assumed to carry an INType, because a null one throws on value().
        for (OrganisationINType elem : ins) {
            String inType = elem.getINType().value();

            if (INTypeEnumType.IIN.value().equals(inType)) {
                containsIIN = true;
                break;
            }
        }

        if (foreignPO && !containsIIN) {
            consumer.add(dpiBody.getPlatformOperator(), "E4020");
        }

        // A foreign operator that has any IN needs one value of exactly twelve characters: "IT",
        // four digits read as a year of at least 2023, then six more. For example "IT2024ABC123"
        // passes, while "IT2022ABC123" and the eleven-character "IT2024ABC12" do not.
        if (foreignPO && ins.size() != 0) {
            boolean validINFound = false;

            for (OrganisationINType elem : ins) {
                String value = elem.getValue();
                if ((value != null) && (value.matches("IT\\d{4}.{6}"))) {
                    // The regex has already guaranteed four ASCII digits at positions 2 to 5, so
                    // parseInt cannot fail here.
                    int year = Integer.parseInt(value.substring(2, 6));
                    if (year >= 2023) {
                        validINFound = true;
                        break;
                    }
                }
            }

            if (!validINFound) {
                consumer.add(dpiBody.getPlatformOperator(), "E0040");
            }

        }

        // A TIN counts as known when its unknown flag is absent or false.
        List<TINType> tinsNotUnknown = dpiBody.getPlatformOperator().getTIN().stream()
                .filter(tin -> tin.isUnknown() == null || tin.isUnknown() == false).collect(Collectors.toList());

        // If any known TIN exists, at least one must be issued by IT. A known TIN with no IssuedBy
        // does not count, and an operator with no known TINs skips this rule.
        if (tinsNotUnknown.size() != 0) {
            boolean found = false;

            for (TINType tin : tinsNotUnknown) {
                if (tin.getIssuedBy() != null && "IT".equals(tin.getIssuedBy().value())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                consumer.add(dpiBody.getPlatformOperator(), "E0050");
            }
        }

        // Set when at least one address has a member-state code. The loop does not break, but
        // further matches leave the result the same.
        boolean addressWithinEU = false;
        for (AddressType addressType: addressTypeList) {
            CountryCodeType countryCode = addressType.getCountryCode();
            try {
                MSCountryCodeType.valueOf(countryCode.value());
                addressWithinEU = true;
            } catch (Exception e){}
        }
        // For an operator with an address in a member state: having no TINs reports E4100 on the
        // operator, otherwise E4100 is reported once, on the first TIN flagged unknown.
        if (addressWithinEU) {
            List<TINType> tins = dpiBody.getPlatformOperator().getTIN();
            if (!tins.isEmpty()){

                for (TINType elem: tins){
                    if (elem.isUnknown() != null && elem.isUnknown()){
                        consumer.add(elem, "E4100");
                        break;
                    }
                }
            } else {
                consumer.add(dpiBody.getPlatformOperator(), "E4100");
            }
        }

        listTIN.forEach(tinTypes -> checkTIN(consumer, tinTypes));
    }


    /**
     * Reports a present nationality, and a residence list that is empty or holds a non-member
     * code. BirthInfo and BirthDate must be present, because a null throws.
     */
    private void checkIndividualSeller(Dac7ErrorConsumer consumer, PersonPartyType personParty, CountryCodeType receivingCountryCode){
        if (!personParty.getNationality().isEmpty()) {
            consumer.add(personParty, "E4010");
        }
        if (personParty.getResCountryCode().isEmpty() || !onlyMSCountryCode(personParty.getResCountryCode())){
            consumer.add(personParty, "E4070");
        }
        int yearOfBirth = personParty.getBirthInfo().getBirthDate().getYear();
        // Both bounds are inclusive and the upper one is the current system year, so 1899 and next
        // year are both reported.
        if (yearOfBirth < 1900 || yearOfBirth > LocalDate.now().getYear()) {
            consumer.add(personParty.getBirthInfo().getBirthDate(), "E4130");
        }

        boolean isUnknown = isUnknown(personParty.getTIN());

        // The TIN list counts as unknown when any entry has no value or is flagged unknown, and in
        // that case a birth place is required.
        if (isUnknown && personParty.getBirthInfo().getBirthPlace() == null) {
            consumer.add(personParty.getBirthInfo(), "E4140");
        }

        // The trimmed VAT is split into a two-letter prefix and the rest. For example "
        // IT12345678901 " is checked as ("12345678901", "IT"). Values of two characters or fewer
        // are not checked.
        String vatWithCC = personParty.getVAT();
        if (vatWithCC != null) {
            vatWithCC = vatWithCC.trim();
            if (vatWithCC.length() > 2) {
                String countryCode = vatWithCC.substring(0, 2);
                String vat = vatWithCC.substring(2);
                if (!VATValidation.check(vat, countryCode)) {
                    consumer.add(personParty, "W0010");
                }
            }
        }
    }
    /**
     * An empty residence list gives only E4060, because onlyMSCountryCode returns true for an
     * empty list.
     */
    private void checkEntitySeller(Dac7ErrorConsumer consumer, OrganisationPartyType orgParty, CountryCodeType receivingCountryCode){
        if (orgParty.getResCountryCode().isEmpty()){
            consumer.add(orgParty, "E4060");
        }
        if (!onlyMSCountryCode(orgParty.getResCountryCode())){
            consumer.add(orgParty, "E4070");
        }


        String vatWithCC = orgParty.getVAT();
        if (vatWithCC != null) {
            vatWithCC = vatWithCC.trim();
            if (vatWithCC.length() > 2) {
                String countryCode = vatWithCC.substring(0, 2);
                String vat = vatWithCC.substring(2);
                if (!VATValidation.check(vat, countryCode)) {
                    consumer.add(orgParty, "W0010");
                }
            }
        }

        // Presence of Nexus, of AssumedReporting, or of a non-empty PlatformBusinessName each
        // reports its own code.
        if (orgParty.getNexus() != null) {
            consumer.add(orgParty, "E0220");
        }
        if (orgParty.isAssumedReporting() != null) {
            consumer.add(orgParty, "E0230");
        }
        if (!orgParty.getPlatformBusinessName().isEmpty()) {
            consumer.add(orgParty, "E0250");
        }
    }
    /**
     * An empty residence list reports E4040, and any non-member code in it reports E4050.
     */
    private void checkAssumedPlatformOperator(Dac7ErrorConsumer consumer, CorrectableOtherRPOType correctableOtherRPO, CountryCodeType receivingCountryCode){
        if (correctableOtherRPO.getResCountryCode().isEmpty()) {
            consumer.add(correctableOtherRPO, "E4040");
        }
        if (!onlyMSCountryCode(correctableOtherRPO.getResCountryCode())) {
            consumer.add(correctableOtherRPO, "E4050");
        }
    }

    /**
     * Each rule reports at most once per list, always against the first entry, whichever entry
     * triggered it.
     */
    private void checkTIN(Dac7ErrorConsumer consumer, List<TINType> list){

        // Triggers for an entry that is not flagged unknown, has a non-empty value, and has no
        // IssuedBy.
        if(list.stream().filter(t -> !(t.isUnknown() != null && t.isUnknown()) && t.getValue() != null && !t.getValue().isEmpty())
                .anyMatch(t -> t.getIssuedBy() == null)) {
            consumer.add(list.get(0), "E4080");
        }


        // Triggers for an entry with no value that is not flagged unknown.
        if (list.stream().filter(tinType -> tinType.getValue() == null || tinType.getValue().isEmpty())
                .anyMatch(tinType -> !(tinType.isUnknown() != null && tinType.isUnknown()))) {
            consumer.add(list.get(0), "E4110");
        }

        // 4090
        if (isUnknown(list) && list.size()>1) {
            // Triggers when an unknown entry (flagged, or without a value) sits in a list of two
            // or more.
            consumer.add(list.get(0), "E4090");
        }

        // Each entry with an issuer is validated: IT values through CodiceFiscale.isCF, which
        // reports E0020, and all others through TINValid.checkTIN, where a non-zero result reports
        // W0020.
        for(TINType tin : list) {

            if (tin.getIssuedBy() == null) {
                continue;
            }

            String cc  = tin.getIssuedBy().value();
            if ("IT".equals(cc)) {
                if (!CodiceFiscale.isCF(tin.getValue())) {
                    consumer.add(tin, "E0020");
                }
            } else {
                if (TINValid.checkTIN(cc, tin.getValue()) != 0) {
                    consumer.add(tin, "W0020");
                }
            }
        }
    }

    /**
     * True when any entry has a null or empty value or is flagged unknown. False for an empty
     * list.
     */
    private boolean isUnknown(List<TINType> list){
        return list.stream()
                .anyMatch(tinType -> (tinType.getValue() == null || tinType.getValue().isEmpty()) ||
                        (tinType.isUnknown() != null && tinType.isUnknown()));
    }

    /**
     * Returns false at the first code that does not parse as a constant, and true otherwise,
     * including for an empty list.
     */
    private boolean onlyMSCountryCode(List<CountryCodeType> countryCodes){
        for (CountryCodeType countryCode: countryCodes) {
            try {
                MSCountryCodeType.valueOf(countryCode.value());
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

}
