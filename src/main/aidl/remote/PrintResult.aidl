package remote;

parcelable PrintResult;
