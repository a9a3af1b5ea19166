package com.torrizo.app.loansdklib.mode;

import java.util.List;

/**
 * A contact picked from the phone book: its name and phone numbers.
 */
public class Contacts {

    private final String displayName;
    private final List<String> numbers;

    public Contacts(String displayName, List<String> numbers) {
        this.displayName = displayName;
        // The list is kept as given, not copied.
        this.numbers = numbers;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getNumbers() {
        return numbers;
    }
}
