/*
 * Serializable wrapper that carries a list of source id strings as a single object.
 */
package com.dortavik.athena.utility.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class SourceIdWrapperDto implements Serializable {

    /**
     * The given list reference is stored as is, not copied, so later changes to the caller's list
     * show here.
     */
    public SourceIdWrapperDto(List<String> sourceIdList) {
        this.sourceIdList = sourceIdList;
    }

    private static final long serialVersionUID = 9055587658745984567L;

    private List<String> sourceIdList;
}
