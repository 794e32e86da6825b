package com.dallero.sdk.ADView.ADUtils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ErrorCodesTest {

    @Test
    public void serverCodesMapToTheirKindAndMessage() {
        List<Object> mapped = new ArrayList<>();
        for (int code : new int[]{999, 2002, 3001, 3003, 4001, 4003, 4008, 5001, 5002, 6001}) {
            mapped.add(ErrorCodes.serverResponseType(code));
            mapped.add(ErrorCodes.serverCodeMapper(code));
        }
        assertEquals(Arrays.asList(-1, "UNKNOWN MESSAGE", 2, "SUCCESS", 3, "DB NOT AVAILABLE", 3, "DEVICE Id NOT FOUND",
                4, "TOKEN NOT FOUND", 4, "NO Ad READY", 4, "AD_UNIT_NOT_FOUND", 5, "UNKNOWN MESSAGE",
                5, "NO NETWORK CONNECT", -1, "UNKNOWN MESSAGE"), mapped);
    }
}
